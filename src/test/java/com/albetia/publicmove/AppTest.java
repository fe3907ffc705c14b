package com.albetia.publicmove;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.ZsjDataManager;
import com.albetia.publicmove.utils.UserInfoUtils;

import org.junit.AfterClass;
import server.MoveServer;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: starts the server stand-in for each test class, points the app at it, and
 * waits for the app's worker threads through the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static MoveServer server;
    private static PrintStream out;
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    @BeforeClass
    public static void startServer() throws Exception {
        out = System.out;
        // the server prints each verification code on its console; the tests read it there
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                synchronized (console) {
                    console.write(b);
                }
                out.write(b);
            }
        }, true));
        server = MoveServer.start(0);
        System.setProperty("publicmove.server", "http://127.0.0.1:" + server.port() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.setOut(out);
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, letting worker threads answer. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent == null ? new Intent(app(), cls) : intent.setClass(app(), cls)).setup().get();
    }

    /** The next activity the app asked to start, waiting for it. */
    protected Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    protected void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    protected void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String newPhone() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** The last verification code the server printed for this phone. */
    protected static String code(String phone) {
        Matcher m = Pattern.compile("verify code for " + phone + " \\(mark \\d\\): (\\d+)").matcher(console.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Whether the server printed this text on its console. */
    protected static boolean printed(String text) {
        synchronized (console) {
            return console.toString().contains(text);
        }
    }

    /** The first view of this class in the tree, or null. */
    protected static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            T v = find(((android.view.ViewGroup) root).getChildAt(i), cls);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Registers a user through the app's data manager and stores it as logged in, as the login page does. */
    protected String loginNewUser() {
        String phone = newPhone();
        assertEquals(100, JsonParse.getResponceCode(ZsjDataManager.getVerificationCode(1, phone)));
        assertEquals(100, JsonParse.getResponceCode(ZsjDataManager.userRegister("", 0, code(phone), "123456", phone)));
        String json = ZsjDataManager.getLoginResult("", "123456", phone);
        UserInfoUtils.saveUserInfo(app(), com.albetia.hhbaseutils.HHModelUtils.getModel("code", "result",
                com.albetia.publicmove.model.LoginModel.class, json, true));
        UserInfoUtils.saveUserInfo(app(), "login_name", phone);
        return phone;
    }
}

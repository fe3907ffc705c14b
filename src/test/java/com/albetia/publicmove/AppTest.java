package com.albetia.publicmove;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.publicmove.data.JsonParse;
import com.albetia.publicmove.data.MtjDataManager;
import com.albetia.publicmove.data.ZsjDataManager;
import com.albetia.publicmove.model.LoginModel;
import com.albetia.publicmove.model.OrderResultModel;
import com.albetia.publicmove.utils.UserInfoUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import server.MoveServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

    /** Runs the steps with the app pointed at a port where nothing listens. */
    protected static void offline(Runnable steps) {
        String server = System.getProperty("publicmove.server");
        System.setProperty("publicmove.server", "http://127.0.0.1:1/");
        try {
            steps.run();
        } finally {
            System.setProperty("publicmove.server", server);
        }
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

    /** The next activity the app asked to start, which must be of this class. */
    protected Intent nextStarted(Class<?> cls) {
        Intent next = nextStarted();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Hands a finished activity's result to the activity that started it for a result, as Android would. */
    protected void deliver(Activity caller, Intent asked, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    protected void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** Taps the view showing the text in the dialog on top. */
    protected void tapInDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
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

    /** The first view of this class in the tree, or null. */
    protected static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T v = find(((ViewGroup) root).getChildAt(i), cls);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The first list view under root, once it has its adapter. */
    protected ListView waitForList(View root) {
        ListView[] list = new ListView[1];
        waitFor(() -> (list[0] = find(root, ListView.class)) != null && list[0].getAdapter() != null);
        return list[0];
    }

    /** The number of data rows of the list (headers and footers not counted). */
    protected static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps data row i of the list (header rows not counted). */
    protected static void clickRow(ListView list, int i) {
        int position = i + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Writes a small PNG picture of the colour to the file. */
    protected static File picture(File file, int rgb) throws IOException {
        file.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, rgb);
        ImageIO.write(img, "png", file);
        return file;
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

    /** Registers a new phone with the password through the app's data manager. */
    protected static String register(String pwd) {
        String phone = newPhone();
        assertEquals(100, JsonParse.getResponceCode(ZsjDataManager.getVerificationCode(1, phone)));
        assertEquals(100, JsonParse.getResponceCode(ZsjDataManager.userRegister("", 0, code(phone), pwd, phone)));
        return phone;
    }

    /** Registers a user and stores it as logged in, as the login page does. */
    protected String loginNewUser() {
        String phone = register("123456");
        String json = ZsjDataManager.getLoginResult("", "123456", phone);
        UserInfoUtils.saveUserInfo(app(), HHModelUtils.getModel("code", "result", LoginModel.class, json, true));
        UserInfoUtils.saveUserInfo(app(), "login_name", phone);
        return phone;
    }

    /** Types the phone and password on the login page and taps log in. */
    protected void logIn(Activity login, String phone, String pwd) {
        type(login, R.id.et_login_name, phone);
        type(login, R.id.et_login_password, pwd);
        click(login, R.id.tv_login);
    }

    /** Places an order of the service for the stored user as the ordering page sends it (goods "price_id,price,count|"). */
    protected OrderResultModel placeOrder(String service, String goods) {
        String json = MtjDataManager.addOrder(UserInfoUtils.getUserId(app()), "张三", "13900001234", service, "2030-01-01 10:00",
                "北京市东城区东长安街", "3号", "北京市丰台区莲花池东路118号", "5号", "0", "易碎", "1", "2", goods, "0",
                "39.9153", "116.4039", "39.9013", "116.3286");
        return HHModelUtils.getModel("code", "result", OrderResultModel.class, json, true);
    }

    /** Pays the deposit (mark 1) or the balance (mark 2) from the user's balance. */
    protected void pay(OrderResultModel o, int mark) {
        assertEquals(100, JsonParse.getResponceCode(MtjDataManager.payWithHybrid(o.getOrder_sn(), "0", "" + mark, "0")));
    }
}

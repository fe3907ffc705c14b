/*
 * Checks the settings page and the account jobs it opens against the test server. Changing the
 * password or phone, cancelling the account and logging out must each remove the stored user and
 * open the login page. When the server cannot be reached, the user stays logged in. The later
 * tests cover the cache size and clearing it, the version check (including a forced update from a
 * second server instance), the help pages and sharing. settings starts a fresh page for each test.
 * loggedOut checks the login intent and then starts login from it so the test can log in again.
 * updateWindow finds the update offer, which is added straight to the window manager rather than
 * shown as a dialog.
 */
package com.albetia.publicmove;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.albetia.publicmove.constant.ConstantParam;
import com.albetia.publicmove.ui.ApplyCancelAccountActivity;
import com.albetia.publicmove.ui.WebViewHelperActivity;
import com.albetia.publicmove.ui.ZsjLoginActivity;
import com.albetia.publicmove.ui.ZsjSystemSettingActivity;
import com.albetia.publicmove.ui.ZsjUpdatePhoneActivity;
import com.albetia.publicmove.ui.ZsjUpdatePwdActivity;
import com.albetia.publicmove.utils.UserInfoUtils;
import com.albetia.publicmove.utils.version.VersionUtils;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.MoveServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings page and the account jobs it opens. */
public class SettingsTest extends AppTest {

    private ZsjSystemSettingActivity settings() {
        return start(ZsjSystemSettingActivity.class, null);
    }

    /** The login page the app opened after logging the user out; the stored user is gone. */
    private ZsjLoginActivity loggedOut(Activity from, int flags) {
        Intent next = nextStarted(ZsjLoginActivity.class);
        // Masking with flags checks that every required bit is set while allowing extra ones: with
        // NEW_TASK | CLEAR_TASK, an intent with only NEW_TASK fails.
        assertEquals(flags, next.getFlags() & flags);
        assertFalse(UserInfoUtils.isLogin(from));
        return start(ZsjLoginActivity.class, next);
    }

    @Test
    public void changePasswordLogsOutAndTheNewOneWorks() {
        String phone = loginNewUser();
        ZsjSystemSettingActivity set = settings();
        click(set, R.id.tv_update_password);
        ZsjUpdatePwdActivity upd = start(ZsjUpdatePwdActivity.class, nextStarted());
        // A wrong current password comes first: it must only toast an error. The retry then
        // retypes just the current field and keeps the two new ones.
        type(upd, R.id.et_input_current_pwd, "000000");
        type(upd, R.id.et_input_new_pwd, "abc123");
        type(upd, R.id.et_input_confirm_new_pwd, "abc123");
        click(upd, R.id.tv_update_pwd);
        waitForToast("原密码错误");
        type(upd, R.id.et_input_current_pwd, "123456");
        click(upd, R.id.tv_update_pwd);
        ZsjLoginActivity login = loggedOut(upd, Intent.FLAG_ACTIVITY_NEW_TASK);
        // The settings page closes too, not just the update page.
        assertTrue(set.isFinishing());
        // The login page comes back with the account's phone filled in.
        assertEquals(phone, text(login.getWindow().getDecorView(), R.id.et_login_name));
        logIn(login, phone, "abc123");
        nextStarted(MainActivity.class);
    }

    @Test
    public void changePhoneLogsOutAndTheNewPhoneWorks() {
        loginNewUser();
        ZsjSystemSettingActivity set = settings();
        click(set, R.id.tv_update_phone);
        ZsjUpdatePhoneActivity upd = start(ZsjUpdatePhoneActivity.class, nextStarted());
        String phone = newPhone();
        type(upd, R.id.et_input_new_phone, phone);
        click(upd, R.id.tv_get_verifi_code);
        waitForToast("验证码已发送");
        // The code is typed only after the toast confirms it was sent to the new phone.
        type(upd, R.id.et_input_verifi_code, code(phone));
        type(upd, R.id.et_input_account_password, "123456");
        click(upd, R.id.tv_update_phone);
        ZsjLoginActivity login = loggedOut(upd, Intent.FLAG_ACTIVITY_NEW_TASK);
        logIn(login, phone, "123456");
        nextStarted(MainActivity.class);
    }

    @Test
    public void cancelAccountAfterConfirmSoItCanNoLongerLogIn() {
        String phone = loginNewUser();
        click(settings(), R.id.tv_setting_cancel_account);
        ApplyCancelAccountActivity apply = start(ApplyCancelAccountActivity.class, nextStarted());
        // The notice page lists four rows of content.
        assertEquals(4, ((ViewGroup) apply.findViewById(R.id.lv_aca_content)).getChildCount());
        // the notice link opens the server's page 7
        TextView notice = apply.findViewById(R.id.tv_aca_notice);
        ((Spanned) notice.getText()).getSpans(0, notice.length(), ClickableSpan.class)[0].onClick(notice);
        // The link's span is clicked directly and must ask for helper page "7".
        assertEquals("7", nextStarted().getStringExtra("helper_id"));
        click(apply, R.id.tv_aca_apply_cancel);
        // Choosing cancel in the confirm dialog only closes it and sends nothing.
        tapInDialog(app().getString(android.R.string.cancel));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the server cannot be reached: the account stays, and the waiting dialog goes
        offline(() -> {
            click(apply, R.id.tv_aca_apply_cancel);
            tapInDialog(app().getString(android.R.string.ok));
            waitForToast(app().getString(R.string.net_error));
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(UserInfoUtils.isLogin(apply));
        click(apply, R.id.tv_aca_apply_cancel);
        tapInDialog(app().getString(android.R.string.ok));
        // Cancelling the account also clears the task, so both flags are required here.
        ZsjLoginActivity login = loggedOut(apply, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(apply.isFinishing());
        logIn(login, phone, "123456");
        // The old phone is now refused as unregistered.
        waitForToast("该手机号未注册");
    }

    @Test
    public void logOutClearsTheUserAndOpensLogin() {
        loginNewUser();
        ZsjSystemSettingActivity set = settings();
        offline(() -> {
            click(set, R.id.tv_exit_login);
            tapInDialog(app().getString(android.R.string.ok));
            waitForToast(app().getString(R.string.net_error));
        });
        assertTrue(UserInfoUtils.isLogin(set));
        assertFalse(set.isFinishing());
        click(set, R.id.tv_exit_login);
        tapInDialog(app().getString(android.R.string.ok));
        loggedOut(set, Intent.FLAG_ACTIVITY_NEW_TASK);
        assertTrue(set.isFinishing());
        // A removed key reads back as the empty string.
        assertEquals("", UserInfoUtils.getUserInfo(set, "nick_name"));
    }

    @Test
    public void showsVersionAndCacheClearsItAndIsUpToDate() throws Exception {
        // A 5000-byte file in the app's cache directory makes the shown cache size nonzero before
        // clearing.
        File junk = new File(ConstantParam.BASE_CACHR_DIR, "junk.tmp");
        junk.getParentFile().mkdirs();
        Files.write(junk.toPath(), new byte[5000]);
        ZsjSystemSettingActivity set = settings();
        View root = set.getWindow().getDecorView();
        assertEquals("当前版本：1.0", text(root, R.id.tv_version_info));
        // the title bar is 48dp, the rows below it show
        assertEquals(Math.round(48 * set.getResources().getDisplayMetrics().density), set.findViewById(R.id.hh_ll_base_top).getHeight());
        // The size is computed in the background, so the test waits for the two-decimal form, such
        // as "4.88KB".
        waitFor(() -> text(root, R.id.tv_cache).matches("\\d+\\.\\d\\d(KB|MB)"));
        assertFalse(text(root, R.id.tv_cache).startsWith("0.00"));
        click(set, R.id.tv_clear_cache);
        // Once cleared, the label reads "0KB" with no decimals, which the earlier pattern would
        // not match.
        waitFor(() -> "0KB".equals(text(root, R.id.tv_cache)));
        assertFalse(junk.exists());
        click(set, R.id.tv_clear_cache);
        // With nothing left to clear, the no_clear toast appears at once, without waiting.
        assertEquals(app().getString(R.string.no_clear), toast());
        click(set, R.id.tv_version_update);
        waitForToast(app().getString(R.string.new_last_version));
        offline(() -> {
            click(set, R.id.tv_version_update);
            waitForToast(app().getString(R.string.net_error));
        });
    }

    @Test
    public void newerForcedVersionOnTheServerIsOffered() throws Exception {
        File data = File.createTempFile("data", ".txt");
        // Copies the stub server data and replaces its version line, so this server offers a newer
        // forced release with these notes and this file name.
        Files.write(data.toPath(), (new String(Files.readAllBytes(new File("stubs/server/data.txt").toPath()), StandardCharsets.UTF_8)
                .replaceAll("\nversion\\|.*", "\nversion|2|1.1|1|修复已知问题|2024-06-01|PublicMove.apk")).getBytes(StandardCharsets.UTF_8));
        File apk = new File(data.getParentFile(), "PublicMove.apk");
        // The served package is a few plain bytes, placed next to the data file.
        Files.write(apk.toPath(), "not a package".getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port, which port() reports back.
        MoveServer newer = MoveServer.start(0, data.getPath());
        // The previous server address is kept so the finally block can point the app back at it
        // for later tests.
        String old = System.getProperty("publicmove.server");
        System.setProperty("publicmove.server", "http://127.0.0.1:" + newer.port() + "/");
        try {
            ZsjSystemSettingActivity set = settings();
            click(set, R.id.tv_version_update);
            waitFor(() -> updateWindow(set) != null);
            assertEquals("修复已知问题", text(updateWindow(set), R.id.tv_update_content));
            // update now: a forced update sends the user home while the download runs
            updateWindow(set).findViewById(R.id.tv_update_sure).performClick();
            assertNull(updateWindow(set));
            NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
            // One notification is shown while the download runs.
            assertEquals(1, shadowOf(nm).size());
            assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
            // the served file is saved, but it is no package of this app: the download fails and may be tried again
            waitForToast(app().getString(R.string.version_download_failed));
            assertEquals("not a package", new String(Files.readAllBytes(new File(ConstantParam.APK_DOWNLOAD_PATH).toPath()), StandardCharsets.UTF_8));
            // After the failure the download notification is removed.
            assertEquals(0, shadowOf(nm).size());
            // The downloading flag is cleared, so a second check can start a new download.
            assertFalse(VersionUtils.getInstence().isDownloading());
            // a good download would go to the installer through the app's FileProvider
            assertEquals("content", FileProvider.getUriForFile(set, "com.albetia.publicmove.FileProvider",
                    new File(ConstantParam.APK_DOWNLOAD_PATH)).getScheme());
            // later: a forced update closes the page
            click(set, R.id.tv_version_update);
            waitFor(() -> updateWindow(set) != null);
            updateWindow(set).findViewById(R.id.tv_update_cancel).performClick();
            assertNull(updateWindow(set));
            assertTrue(set.isFinishing());
        } finally {
            System.setProperty("publicmove.server", old);
            newer.stop();
            data.delete();
            apk.delete();
        }
    }

    /** The update offer that the version check added to the window manager, or null. */
    private static View updateWindow(Activity a) {
        // The update offer is a view added to the window manager, so its shadow's view list is
        // searched instead of the dialogs.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
            if (v.findViewById(R.id.tv_update_content) != null) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void helpPagesLoadTheServersUrlAndShareGoesOut() {
        ZsjSystemSettingActivity set = settings();
        int[] rows = {R.id.tv_use_help, R.id.tv_setting_privacy_policy, R.id.tv_setting_privacy_appointment};
        // Each helper id matches the row at the same index in rows.
        String[] ids = {"1", "5", "6"};
        Intent[] asked = new Intent[rows.length];
        for (int i = 0; i < rows.length; i++) {
            click(set, rows[i]);
            asked[i] = nextStarted(WebViewHelperActivity.class);
            assertEquals(ids[i], asked[i].getStringExtra("helper_id"));
        }
        WebViewHelperActivity page = start(WebViewHelperActivity.class, asked[0]);
        waitFor(() -> page.findViewById(R.id.wv_helper) != null);
        String url = shadowOf((WebView) page.findViewById(R.id.wv_helper)).getLastLoadedUrl();
        // The URL is passed as the failure message so a wrong one shows in the report.
        assertTrue(url, url.endsWith("/page/help/1"));
        // share: the chosen platform gets the app's name and link through Android's share
        click(set, R.id.tv_share_software);
        // Picks the first platform in the share list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The started intent wraps the actual share intent in EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the app name twice, then the download link, each on its own line.
        assertEquals(app().getString(R.string.app_name) + "\n" + app().getString(R.string.app_name)
                + "\nhttp://app.example/download.html", share.getStringExtra(Intent.EXTRA_TEXT));
        // a page the server does not have fails
        WebViewHelperActivity none = start(WebViewHelperActivity.class, new Intent().putExtra("helper_id", "3"));
        waitFor(() -> app().getString(R.string.hh_load_failed).equals(text(none.getWindow().getDecorView(), R.id.hh_tv_load)));
    }
}

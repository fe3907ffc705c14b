/*
 * Covers the splash start: the consent dialog, the 3 s wait and whether the login or the main page
 * opens next. launch builds the activity through setup and window focus, then idles the main
 * looper so posted work has run before any check. The stored "is_agree_privacy_protect" value
 * decides whether the dialog appears, and a stored user_id makes the splash open the main page
 * instead of login.
 */
package com.albetia.publicmove;

import android.app.Dialog;
import android.os.Looper;

import com.albetia.publicmove.ui.ZsjLoginActivity;
import com.albetia.publicmove.utils.UserInfoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First start: the consent dialog, then the 3 s wait and the next page. */
public class SplashActivityTest extends AppTest {

    private SplashActivity launch() {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    @Test
    public void disagreeClosesAndStoresNothing() {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_dpp_disagree).performClick();
        assertTrue(splash.isFinishing());
        // Disagreeing stores nothing, so the key reads back as the empty string.
        assertEquals("", UserInfoUtils.getUserInfo(splash, "is_agree_privacy_protect"));
    }

    @Test
    public void agreeWaitsThreeSecondsThenOpensLoginAndIsNotAskedAgain() {
        SplashActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dpp_agree).performClick();
        assertEquals("1", UserInfoUtils.getUserInfo(splash, "is_agree_privacy_protect"));
        // After 2000 ms nothing has started; another 1500 ms (3500 ms in total) opens login, which
        // brackets the 3 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(app()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        nextStarted(ZsjLoginActivity.class);
        assertTrue(splash.isFinishing());

        // Resetting makes getLatestDialog null unless a new dialog appears, so the relaunch shows
        // that the stored consent skips the dialog.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void storedUserOpensMainPageAndKeepsTheStartImage() {
        // A stored consent and user id stand for a returning, logged-in user.
        UserInfoUtils.saveUserInfo(app(), "is_agree_privacy_protect", "1");
        UserInfoUtils.saveUserInfo(app(), "user_id", "1");
        SplashActivity splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        nextStarted(MainActivity.class);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // the server's start image is stored where the splash reads it on the next start
        waitFor(() -> splash.getSharedPreferences("preference_file", 0).getString("preference_splash_drawable_local_path", "").startsWith("http"));
    }
}

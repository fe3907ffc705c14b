/*
 * Exercises the login, register and forgotten-password pages against the server, opening each
 * follow-up page from the intent the previous one launched. Accounts come from register(...) or
 * newPhone(), and real verification codes are read back with code(phone). Checks made on the
 * device, such as phone form, matching passwords and the agreement box, are expected as a toast
 * right after the click. Server answers are awaited with waitForToast. One test runs with native
 * graphics so it can read pixels of the avatar Glide loads.
 */
package com.albetia.publicmove;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.albetia.publicmove.ui.ZsjForgetPasswordActivity;
import com.albetia.publicmove.ui.ZsjLoginActivity;
import com.albetia.publicmove.ui.ZsjRegisterActivity;
import com.albetia.publicmove.utils.UserInfoUtils;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register and reset a forgotten password through the login page. */
public class LoginTest extends AppTest {

    @Test
    public void logInStoresUserAndOpensMainPage() {
        String phone = register("secret1");
        ZsjLoginActivity login = start(ZsjLoginActivity.class, null);
        logIn(login, phone, "secret1");
        nextStarted(MainActivity.class);
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        assertTrue(UserInfoUtils.isLogin(login));
        assertEquals(phone, UserInfoUtils.getUserInfo(login, "login_name"));
        // The default nick name ends with phone.substring(7), the last four of eleven digits:
        // 13812345678 would give 用户5678.
        assertEquals("用户" + phone.substring(7), UserInfoUtils.getUserInfo(login, "nick_name"));
    }

    @Test
    public void wrongPasswordAndShortPhoneAreRefused() {
        String phone = register("secret1");
        ZsjLoginActivity login = start(ZsjLoginActivity.class, null);
        logIn(login, phone, "secret2");
        waitForToast("密码错误");
        // not 11 digits: refused at once, before any request
        logIn(login, phone.substring(1), "secret1");
        assertEquals(app().getString(R.string.input_correct_phone), toast());
        // Idling runs whatever the click posted, so a null next activity proves no page was
        // opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(UserInfoUtils.isLogin(login));
    }

    @Test
    public void registerWithCodeFillsThePhoneOnLogin() {
        ZsjLoginActivity login = start(ZsjLoginActivity.class, null);
        click(login, R.id.tv_register_right_now);
        Intent asked = nextStarted(ZsjRegisterActivity.class);
        // The page gets a copy, and the original intent is kept for deliver below.
        ZsjRegisterActivity reg = start(ZsjRegisterActivity.class, new Intent(asked));
        String phone = newPhone();
        type(reg, R.id.et_input_phonenumber, phone);
        click(reg, R.id.tv_get_verification_code);
        waitForToast("验证码已发送");
        // Either 60 or 59 is accepted since a second may tick before the check.
        assertTrue(text(reg.getWindow().getDecorView(), R.id.tv_get_verification_code).matches("(60|59)秒后重新获取"));
        // A made-up code, which the server must reject while the page stays open.
        type(reg, R.id.et_input_verification_code, "0000");
        type(reg, R.id.et_input_password, "secret1");
        type(reg, R.id.et_input_confirm_password, "secret1");
        reg.findViewById(R.id.cb_agree).performClick();
        click(reg, R.id.tv_register);
        waitForToast("验证码错误");
        assertFalse(reg.isFinishing());
        type(reg, R.id.et_input_verification_code, code(phone));
        click(reg, R.id.tv_register);
        waitFor(reg::isFinishing);
        assertEquals("注册成功", toast());
        // Handing the register page's result to the login page makes it fill in the new phone.
        deliver(login, asked, reg);
        assertEquals(phone, text(login.getWindow().getDecorView(), R.id.et_login_name));
        // the countdown ends after 60 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(reg.getWindow().getDecorView(), R.id.tv_get_verification_code));
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
        String phone = register("secret1");
        ZsjLoginActivity login = start(ZsjLoginActivity.class, null);
        click(login, R.id.tv_forget_pwd);
        ZsjForgetPasswordActivity forget = start(ZsjForgetPasswordActivity.class, nextStarted(ZsjForgetPasswordActivity.class));
        type(forget, R.id.et_input_phone, phone);
        click(forget, R.id.tv_get_verify_code);
        waitForToast("验证码已发送");
        type(forget, R.id.et_input_verify_code, code(phone));
        type(forget, R.id.et_input_pwd, "secret9");
        // The confirmation differs on purpose and is caught on the device.
        type(forget, R.id.et_input_confirm_pwd, "secret8");
        click(forget, R.id.tv_forget_pwd);
        assertEquals(app().getString(R.string.input_password_differ), toast());
        type(forget, R.id.et_input_confirm_pwd, "secret9");
        click(forget, R.id.tv_forget_pwd);
        waitFor(forget::isFinishing);
        assertEquals("密码已重置", toast());
        // The earlier login page is reused, and the new password must open the main page.
        logIn(login, phone, "secret9");
        nextStarted(MainActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savedUserIsFilledInWithItsRoundAvatar() {
        String head = System.getProperty("publicmove.server") + "img/head.png";
        // The user is saved before the login page starts, so the page fills the name and loads the
        // avatar as it opens.
        UserInfoUtils.saveUserInfo(app(), "login_name", "13900000001");
        UserInfoUtils.saveUserInfo(app(), "head_image", head);
        ZsjLoginActivity login = start(ZsjLoginActivity.class, null);
        assertEquals("13900000001", text(login.getWindow().getDecorView(), R.id.et_login_name));
        ImageView avatar = login.findViewById(R.id.iv_head_img);
        // the server's picture, cut to a circle: the corner is clear, the middle is not
        waitFor(() -> loaded(avatar) != null);
        Bitmap round = loaded(avatar);
        // A pixel value of 0 is fully transparent, so the corner lies outside the circle.
        assertEquals(0, round.getPixel(0, 0));
        assertEquals(0xFF, Color.alpha(round.getPixel(round.getWidth() / 2, round.getHeight() / 2)));
        // another phone shows the default head
        type(login, R.id.et_login_name, "13900000002");
        // A different phone must make the view drop Glide's picture, so loaded returns null.
        waitFor(() -> loaded(avatar) == null);
    }

    /** The picture Glide put in the view (fading in, and squared in a square view), or null. */
    private static Bitmap loaded(ImageView v) {
        // While fading in, the view holds a TransitionDrawable whose layer 1 is the new picture;
        // getCurrent then unwraps state-based drawables, and anything that is not a
        // GlideBitmapDrawable, such as the default head, yields null.
        Drawable d = v.getDrawable() instanceof TransitionDrawable ? ((TransitionDrawable) v.getDrawable()).getDrawable(1) : v.getDrawable();
        d = d == null ? null : d.getCurrent();
        return d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap() : null;
    }

    @Test
    public void wrongPhonesAndMissingAgreementAreRefused() {
        String known = register("secret1");
        ZsjRegisterActivity reg = start(ZsjRegisterActivity.class, null);
        type(reg, R.id.et_input_phonenumber, known);
        click(reg, R.id.tv_get_verification_code);
        waitForToast("该手机号已注册");
        // 11 characters but no mobile number: register refuses it
        type(reg, R.id.et_input_phonenumber, "23900000000");
        type(reg, R.id.et_input_verification_code, "1234");
        type(reg, R.id.et_input_password, "secret1");
        type(reg, R.id.et_input_confirm_password, "secret1");
        click(reg, R.id.tv_register);
        assertEquals(app().getString(R.string.input_correct_phone), toast());
        type(reg, R.id.et_input_phonenumber, newPhone());
        // The phone is now valid, but cb_agree was never clicked, so the agreement toast comes
        // next.
        click(reg, R.id.tv_register);
        assertEquals(app().getString(R.string.read_agree_agreement), toast());
        ZsjForgetPasswordActivity forget = start(ZsjForgetPasswordActivity.class, null);
        // A new phone was never registered, so the forgotten-password page refuses to send a code.
        type(forget, R.id.et_input_phone, newPhone());
        click(forget, R.id.tv_get_verify_code);
        waitForToast("该手机号未注册");
    }
}

/*
 * Robolectric tests drive the login screen and the register, forgot-password and phone-binding
 * screens it opens, then check both the app's stored user and the records the test server keeps in
 * Store. setUp starts the server, clears any stored user and subscribes this object to the default
 * EventBus, so onLoginStatus collects each posted login status in order. Screens are opened
 * through start, which keeps their controllers so tearDown can take every one down. Any step that
 * waits on a server reply is followed by TestServer.await on a visible outcome, such as the screen
 * finishing, before anything is asserted.
 */
package com.zalviren.sickonline.module.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;
import com.zalviren.sickonline.helper.LoginStatusEvent;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.main.MainActivity;
import com.zalviren.sickonline.module.mine.BindPhoneActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import server.Store;

import static com.zalviren.sickonline.module.login.AccountScreens.click;
import static com.zalviren.sickonline.module.login.AccountScreens.requestCode;
import static com.zalviren.sickonline.module.login.AccountScreens.typeRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Holds every controller that start created, so tearDown can close activities that a test
     * leaves open, including the second screen a test opens.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Statuses arrive in posting order and are compared as a whole list, so a missing, extra or
     * repeated event fails the test.
     */
    private final List<LoginStatusEvent.LoginStatus> loginEvents = new ArrayList<>();

    @Before
    public void setUp() {
        TestServer.start();
        // Starts each test logged out; otherwise a user from an earlier test could satisfy
        // getUser, isLogin or the token checks.
        UserHelper.clearCurrentUserInfo();
        // Subscribes before any screen starts, so a status posted during a screen's start-up is
        // still recorded.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default EventBus outlives the test instance; unregistering keeps this instance from
        // receiving events posted in later tests.
        EventBus.getDefault().unregister(this);
        for (ActivityController<?> controller : controllers) {
            // Runs each screen through the rest of its lifecycle, so whatever it registered on
            // start is released before the next test.
            controller.pause().stop().destroy();
        }
    }

    @Subscribe
    public void onLoginStatus(LoginStatusEvent event) {
        loginEvents.add(event.getLoginStatus());
    }

    /**
     * A null intent gives a plain launch; setup takes the activity through create, start and
     * resume before it is returned.
     */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static void login(LoginActivity activity, String phone, String password) {
        ((EditText) activity.findViewById(R.id.login_account_edt)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_pwd_edt)).setText(password);
        // The shared click helper is used so that every screen in these tests presses its buttons
        // the same way.
        click(activity, R.id.login_btn);
    }

    private static String nextScreen(Activity activity) {
        // Takes the next recorded start off the activity's list, so a second call sees the start
        // after it; it throws a NullPointerException if nothing was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loginStoresTheUserAndOpensMain() throws Exception {
        LoginActivity activity = start(LoginActivity.class, null);
        ((CheckBox) activity.findViewById(R.id.agree_protocol)).setChecked(true);

        TestServer.onlyHttps();
        login(activity, "13800000001", "123456");
        // The login reply is handled asynchronously, and the screen finishing is the signal that
        // the user and token have been stored.
        TestServer.await(activity::isFinishing);

        assertEquals(MainActivity.class.getName(), nextScreen(activity));
        // The token the server saved for user "1" is the reference value that the local user state
        // must match.
        String token = Store.find("users", "ide", "1").get("token").getAsString();
        assertEquals("1", UserHelper.getUser().getIde());
        assertEquals(token, UserHelper.getCurrentToken());
        assertTrue(UserHelper.getBaseData().contains(token));
        // Exactly one LOGIN status is expected, so a second post during login would fail here.
        assertEquals(List.of(LoginStatusEvent.LoginStatus.LOGIN), loginEvents);
    }

    @Test
    public void loginMessages() {
        LoginActivity activity = start(LoginActivity.class, null);
        login(activity, "13800000001", "123456");
        // The agreement box is still unchecked, so this prompt appears even though both the phone
        // and the password are well formed.
        assertEquals("请先阅读用户协议及隐私政策", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.agree_protocol)).setChecked(true);
        login(activity, "", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // "1380000" has seven digits against the eleven of "13800000001", so it passes the empty
        // check and fails the format check.
        login(activity, "1380000", "123456");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        login(activity, "13800000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // All local checks pass here, so the request reaches the server, and its rejection comes
        // back as a dialog rather than a toast.
        login(activity, "13800000001", "wrong");
        // Waits for the dialog's content view to exist, since the reply arrives after the click
        // has returned.
        TestServer.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.style_content) != null);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.style_content);
        assertEquals("密码错误", content.getText().toString());
        assertTrue(!UserHelper.isLogin() && !activity.isFinishing());
    }

    @Test
    public void twoOpenScreensKeepOneDensityCallbackAndAnExpiredTokenOpensOneLogin() {
        LoginActivity first = start(LoginActivity.class, null);
        LoginActivity second = start(LoginActivity.class, null);
        // the density callback each screen may register on the application
        Collection<?> callbacks = ReflectionHelpers.getField(
                ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mCallbacksController"), "mComponentCallbacks");
        // Reads the application's private callback list by reflection; a null or single-entry list
        // shows that the second screen added no callback beside the first.
        assertTrue(callbacks == null || callbacks.size() <= 1);

        // The dialog is raised on the second screen only, yet confirming it must finish both
        // screens and start exactly one new login screen.
        second.showTokenInvalidHintDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.style_ensure_btn).performClick();
        assertTrue(first.isFinishing() && second.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextScreen(second));
        // The single LoginActivity start has already been taken, so nothing further may remain on
        // the second screen.
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void registerReturnsThePhoneToLogin() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.login_go_to_register);
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), request.intent.getComponent().getClassName());

        // Uses the very intent the login screen requested, as the framework would, so any extras
        // the register screen reads are present.
        RegisterActivity register = start(RegisterActivity.class, request.intent);
        String code = requestCode(register, "13900000001");
        typeRow(register, R.id.code_ll, code);
        typeRow(register, R.id.pwd_ll, "secret99");
        typeRow(register, R.id.pwd_ensure_ll, "secret99");
        click(register, R.id.confirm_btn);
        TestServer.await(register::isFinishing);

        assertEquals("secret99", Store.find("users", "phone", "13900000001").get("password").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // Hands the register screen's result intent back to the login screen for the original
        // request, which must then fill in the new phone.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertEquals("13900000001", ((EditText) login.findViewById(R.id.login_account_edt)).getText().toString());
    }

    @Test
    public void forgotPasswordSetsANewOneByCode() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.login_go_to_forget_pwd);
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();

        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, request.intent);
        String code = requestCode(forget, "13800000002");
        typeRow(forget, R.id.code_ll, code);
        typeRow(forget, R.id.pwd_ll, "newpass1");
        typeRow(forget, R.id.pwd_ensure_ll, "newpass1");
        TestServer.onlyHttps();
        click(forget, R.id.confirm_btn);
        TestServer.await(forget::isFinishing);

        assertEquals("newpass1", Store.find("users", "phone", "13800000002").get("password").getAsString());
        // The result delivered for the forgot-password request must put the reset phone back into
        // the login field.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(forget).getResultIntent());
        assertEquals("13800000002", ((EditText) login.findViewById(R.id.login_account_edt)).getText().toString());
    }

    @Test
    public void thirdPartyLoginBindsAPhoneByCode() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.login_qq_tv);
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity call
        // on the next line still returns it.
        TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent bindIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bindIntent.getComponent().getClassName());

        BindPhoneActivity bind = start(BindPhoneActivity.class, bindIntent);
        String code = requestCode(bind, "13800000002");
        typeRow(bind, R.id.code_ll, code);
        TestServer.onlyHttps();
        click(bind, R.id.confirm_btn);
        TestServer.await(bind::isFinishing);

        assertEquals(MainActivity.class.getName(), nextScreen(bind));
        // The binds record for the third-party account must now point at user "2" and carry type
        // "3".
        JsonObject bound = Store.find("binds", "account", "qq_openid");
        assertEquals("3", bound.get("type").getAsString());
        assertEquals("2", bound.get("userId").getAsString());
        assertEquals("2", UserHelper.getUser().getIde());
    }

    @Test
    public void boundThirdPartyAccountLogsInAtOnce() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        TestServer.onlyHttps();
        // In this test the WeChat account leads straight to MainActivity with no binding step,
        // logging in as user "3" with the server's token for that user.
        click(login, R.id.login_we_chat_tv);
        TestServer.await(login::isFinishing);

        assertEquals(MainActivity.class.getName(), nextScreen(login));
        assertEquals("3", UserHelper.getUser().getIde());
        assertEquals(Store.find("users", "ide", "3").get("token").getAsString(), UserHelper.getCurrentToken());
    }
}

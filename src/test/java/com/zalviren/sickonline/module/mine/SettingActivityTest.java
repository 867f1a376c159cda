/*
 * drives the settings screen and the profile, phone and password screens it opens under
 * Robolectric against the in-process TestServer, with the seeded account logged in before each
 * test. Every screen is started through start, which records its controller so tearDown can wind
 * it down. Server-side effects are read back from Store, and client-side effects from UserHelper,
 * toasts and the intents the screens start. Only the logout test registers this object on
 * EventBus, and it does so to collect login status events; tearDown unregisters it.
 */
package com.zalviren.sickonline.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;
import com.zalviren.sickonline.helper.LoginStatusEvent;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.chat.bean.ChatMessage;
import com.zalviren.sickonline.module.chat.bean.ChatSession;
import com.zalviren.sickonline.module.main.MainActivity;

import io.realm.Realm;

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

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.Store;

import static com.zalviren.sickonline.module.login.AccountScreens.click;
import static com.zalviren.sickonline.module.login.AccountScreens.pickImage;
import static com.zalviren.sickonline.module.login.AccountScreens.requestCode;
import static com.zalviren.sickonline.module.login.AccountScreens.typeRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * each controller start creates is kept here so tearDown can take every screen back down its
     * lifecycle; without this the activities would stay resumed after the test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * filled only while this object is registered on EventBus, which happens only in the logout
     * test, so it stays empty in the other tests.
     */
    private final List<LoginStatusEvent.LoginStatus> loginEvents = new ArrayList<>();

    @Before
    public void setUp() {
        // the server must be running before loginAs, and every test then acts as the user whose
        // ide is "1", as the assertions on Store and UserHelper expect.
        TestServer.start();
        TestServer.loginAs("13800000001", "123456");
    }

    @After
    public void tearDown() {
        // the guard is needed because only the logout test registers; tests that never registered
        // skip the unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        for (ActivityController<?> controller : controllers) {
            // pause, stop and destroy mirror the create, start and resume that setup drove, in the
            // same order for every recorded screen.
            controller.pause().stop().destroy();
        }
    }

    @Subscribe
    public void onLoginStatus(LoginStatusEvent event) {
        // only the status is kept, so a whole list can be compared and any extra or duplicate
        // event fails the assertion.
        loginEvents.add(event.getLoginStatus());
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs the activity through create, start and resume, so its views exist and its
        // listeners are bound when this returns; a null intent starts it with none.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static String text(Activity activity, int id) {
        // assumes the view with this id is a TextView, otherwise the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** taps the confirm button of the dialog DialogUtils.showDefaultDialog shows */
    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    private static String next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls see
        // consecutive starts; if nothing was started, the null intent makes this throw.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void cacheIsClearedAndRowsOpenTheirScreens() throws IOException {
        // 2048 bytes in the cache directory should show as 2048 / 1024 = "2.00KB", with two
        // decimals and a KB suffix.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity setting = start(SettingActivity.class, null);
        assertEquals("2.00KB", text(setting, R.id.cache_size_tv));

        // clearing goes through a confirmation dialog, so the file is only deleted after
        // confirmDialog taps its confirm button.
        click(setting, R.id.clear_cache_rlt);
        confirmDialog();
        assertFalse(cached.exists());
        // once the file is gone, the size label reads "0B", with no decimals, rather than
        // "0.00KB".
        assertEquals("0B", text(setting, R.id.cache_size_tv));
        assertEquals("清除完毕", ShadowToast.getTextOfLatestToast());

        click(setting, R.id.person_info_tv);
        // the profile row starts its screen for a result with request code 100, which is what lets
        // the edit screen's RESULT_OK reach the settings screen later.
        ShadowActivity.IntentForResult edit = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(EditUserInfoActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(100, edit.requestCode);
        click(setting, R.id.login_password_tv);
        assertEquals(ChangeLoginPasswordActivity.class.getName(), next(setting));
        click(setting, R.id.change_phone_tv);
        assertEquals(BindPhoneActivity.class.getName(), next(setting));
        // drops any intents still queued from the rows above, so the null check below sees only
        // what the version row starts.
        shadowOf(setting).clearNextStartedActivities();
        click(setting, R.id.version_rlt);
        // the version row starts no activity at all.
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void logoutClearsUserAndChatHistory() {
        Realm realm = Realm.getDefaultInstance();
        // one chat message and one chat session are stored before logout, so finding both tables
        // empty afterwards shows that logout deleted them.
        realm.executeTransaction(r -> {
            ChatMessage message = new ChatMessage();
            message.setMsg_id("m1");
            message.setContent("你好");
            r.copyToRealmOrUpdate(message);
            ChatSession session = new ChatSession();
            session.setSession_id("s1");
            r.copyToRealmOrUpdate(session);
        });
        // registered before the screen starts, so any login status event posted from then on is
        // collected.
        EventBus.getDefault().register(this);
        SettingActivity setting = start(SettingActivity.class, null);

        click(setting, R.id.login_out_tv);
        confirmDialog();

        assertFalse(UserHelper.isLogin());
        assertTrue(realm.where(ChatMessage.class).findAll().isEmpty());
        assertTrue(realm.where(ChatSession.class).findAll().isEmpty());
        // exact list equality means logout posts exactly one event, and that event is LOGINOUT.
        assertEquals(List.of(LoginStatusEvent.LoginStatus.LOGINOUT), loginEvents);
        // logout also finishes the settings screen.
        assertTrue(setting.isFinishing());
    }

    @Test
    public void changePhoneBindsTheNewPhoneByCode() {
        SettingActivity setting = start(SettingActivity.class, null);
        click(setting, R.id.change_phone_tv);
        // the bind screen is started with the intent the settings screen produced, so it receives
        // whatever extras that screen sets.
        BindPhoneActivity bind = start(BindPhoneActivity.class, shadowOf(setting).getNextStartedActivity());

        // the value requestCode returns for the new number is what gets typed into the code row.
        String code = requestCode(bind, "13900000005");
        typeRow(bind, R.id.code_ll, code);
        click(bind, R.id.confirm_btn);
        // the bind request is asynchronous, so the test waits until the screen finishes before
        // reading Store.
        TestServer.await(bind::isFinishing);

        assertEquals("13900000005", Store.find("users", "ide", "1").get("phone").getAsString());
        // exactly one stored user has a number starting with "139", so binding changed user 1
        // rather than adding another user with that phone.
        assertEquals(1, Store.list("users").stream().filter(u -> u.get("phone").getAsString().startsWith("139")).count());
        // the local session still belongs to user 1 after the phone change.
        assertEquals("1", UserHelper.getUser().getIde());
        // after binding, the screen sends the app to MainActivity.
        assertEquals(MainActivity.class.getName(), next(bind));
    }

    @Test
    public void editProfileSavesAvatarAndNickname() {
        EditUserInfoActivity edit = start(EditUserInfoActivity.class, null);
        // pickImage gives the avatar row a picked image, so saving must upload a file as well as
        // the nickname.
        pickImage(edit, R.id.change_avatar_rlt);
        ((EditText) edit.findViewById(R.id.user_name_et)).setText("晓明");

        // the title bar's right button saves; the upload and the profile update finish
        // asynchronously, so the test waits for the screen to finish.
        click(edit, R.id.widget_title_right);
        TestServer.await(edit::isFinishing);

        JsonObject user = Store.find("users", "ide", "1");
        assertEquals("晓明", user.get("nickName").getAsString());
        // the expected head URL is the file prefix joined with the key of the first stored file,
        // which assumes this upload is the first entry in files.
        String headUrl = "http://files.example/files/" + Store.list("files").get(0).get("key").getAsString();
        assertEquals(headUrl, user.get("headUrl").getAsString());
        assertEquals(headUrl, UserHelper.getUser().getHeadUrl());
        // RESULT_OK is the result the settings screen receives for request code 100.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    /**
     * fills the old, new and confirm fields as given and taps confirm; the field ids are used as
     * they stand.
     */
    private static void changePassword(ChangeLoginPasswordActivity activity, String old, String pwd, String confirm) {
        ((EditText) activity.findViewById(R.id.olde_password_et)).setText(old);
        ((EditText) activity.findViewById(R.id.pwd_et)).setText(pwd);
        ((EditText) activity.findViewById(R.id.confirm_pwd_et)).setText(confirm);
        click(activity, R.id.confirm_btn);
    }

    @Test
    public void changePasswordWithTheOldOne() {
        ChangeLoginPasswordActivity activity = start(ChangeLoginPasswordActivity.class, null);

        changePassword(activity, "123456", "654321", "654321");
        TestServer.await(activity::isFinishing);

        // the stored password becomes the new one once the screen has finished.
        assertEquals("654321", Store.find("users", "ide", "1").get("password").getAsString());
    }

    @Test
    public void changePasswordMessages() {
        ChangeLoginPasswordActivity activity = start(ChangeLoginPasswordActivity.class, null);

        // the first three toasts are asserted right after the tap without waiting, so these checks
        // run synchronously on the screen: empty old password, then empty new password, then new
        // and confirm that differ.
        changePassword(activity, "", "654321", "654321");
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        changePassword(activity, "123456", "", "");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        changePassword(activity, "123456", "654321", "654320");
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());

        // a wrong old password passes the local checks and is rejected by the server, so the test
        // has to wait for the toast.
        changePassword(activity, "111111", "654321", "654321");
        TestServer.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // the rejected change leaves the stored password as it was, and the screen stays open.
        assertEquals("123456", Store.find("users", "ide", "1").get("password").getAsString());
        assertFalse(activity.isFinishing());
    }
}

/*
 * Robolectric tests of MineFragment, the account tab, hosted in a bare FragmentActivity. setUp
 * starts the server and clears any stored user, so a test is logged out unless it calls
 * TestServer.loginAs. showMine adds the fragment with commitNow, so its view exists as soon as the
 * method returns. The logged-in test edits the server's user record after logging in, so the
 * values it checks can only come from the fragment's own refresh.
 */
package com.zalviren.sickonline.module.mine;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;
import com.zalviren.sickonline.helper.UserBean;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.login.LoginActivity;
import com.zalviren.sickonline.web.ui.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * Set by showMine, which each test calls, so tearDown can destroy it.
     */
    private ActivityController<FragmentActivity> host;

    @Before
    public void setUp() {
        TestServer.start();
        UserHelper.clearCurrentUserInfo();
    }

    @After
    public void tearDown() {
        host.pause().stop().destroy();
    }

    private View showMine() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        MineFragment mine = new MineFragment();
        // commitNow runs the transaction right away, so getView below returns the inflated view
        // and not null.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        return mine.getView();
    }

    /** ButterKnife ignores clicks until a runnable it posts has run, so each click idles the main looper */
    private static void click(View mine, int id) {
        mine.findViewById(id).performClick();
        // Without idling, a second click in the same test would be ignored.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View mine, int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    @Test
    public void accountInfoFillsTheTabAndEntriesOpenTheirPages() {
        UserBean user = TestServer.loginAs("13800000001", "123456");
        JsonObject stored = Store.find("users", "ide", "1");
        // The nickname and the finch value are changed on the server after login, so the expected
        // values can only appear through the fragment's refresh.
        stored.addProperty("nickName", "张晓明2");
        stored.addProperty("finch", 75.5);

        View mine = showMine();
        // The name changing to the edited value marks the end of that refresh.
        TestServer.await(() -> text(mine, R.id.nameTv).equals("张晓明2"));

        assertEquals("ID：100001", text(mine, R.id.userIdTv));
        assertEquals("3", text(mine, R.id.mine_focus_count_tv));
        assertEquals("5", text(mine, R.id.mine_fav_count_tv));
        assertEquals("128.50(元)", text(mine, R.id.extraTv));
        // The finch value of 75.5 is shown with two decimals as "75.50"; the balance above uses
        // the same format followed by a unit.
        assertEquals("75.50", text(mine, R.id.bian_jin_tv));
        // The refresh must also update the locally stored user, not only the fragment's views.
        assertEquals("张晓明2", UserHelper.getUser().getNickName());

        click(mine, R.id.mine_fav_ll);
        Intent page = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The favourites page URL must carry the login token and uid=1 as query parameters.
        assertTrue(page.getStringExtra(WebViewActivity.KEY_WEBURL)
                .startsWith("https://backend.example/doctor_online/h5/wap/tmpl/account/collect.html?key=" + user.getToken() + "&uid=1"));
    }

    @Test
    public void loggedOutTabAsksForLogin() {
        View mine = showMine();

        // With no user stored, the name field shows the login prompt.
        assertEquals("请登录", text(mine, R.id.nameTv));
        click(mine, R.id.mine_account_rl);
        // Tapping the account row while logged out must open LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
    }
}

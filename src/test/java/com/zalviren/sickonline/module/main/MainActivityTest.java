/*
 * Robolectric tests of the splash screen and MainActivity: the five tabs and their pages,
 * switching tabs by event, routing a new user, the home page's sub-lists and entry buttons, unread
 * badges and the double-back exit. launch builds MainActivity and passes once through
 * TestServer.await so that start-up requests get their replies; startedOf drains an activity's
 * recorded starts and picks one by class. Tests store the activity in controller, and tearDown
 * unregisters it from EventBus before destroying it. Tests that need a user call
 * TestServer.loginAs before launching.
 */
package com.zalviren.sickonline.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.doctor.ui.DoctorFragment;
import com.zalviren.sickonline.module.home.event.ChangeTabEvent;
import com.zalviren.sickonline.module.home.event.SystemMessageReadEvent;
import com.zalviren.sickonline.module.home.ui.HomeSearchActivity;
import com.zalviren.sickonline.module.home.ui.MessageActivity;
import com.zalviren.sickonline.module.login.FirstLoginActivity;
import com.zalviren.sickonline.module.science.ui.CommonScienceFragment;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Stays null when a test never launches MainActivity, which is why tearDown checks it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Removes the activity from the default EventBus before destruction, so events posted
            // in a later test cannot reach this instance.
            EventBus.getDefault().unregister(controller.get());
            controller.pause().stop().destroy();
        }
    }

    /** starts MainActivity and lets its start-up calls answer */
    static ActivityController<MainActivity> launch(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The condition is already true, so this call serves only to let queued start-up replies
        // be handled before the controller is returned.
        TestServer.await(() -> true);
        return controller;
    }

    /** the newest activity start for class c that a made (all of a's starts are taken); or null */
    static Intent startedOf(Activity a, Class<?> c) {
        Intent found = null;
        for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
            // The found == null test keeps the first matching intent the loop takes, while the
            // loop still drains all the rest, so afterwards no starts remain on the activity.
            if (found == null && i.getComponent().getClassName().equals(c.getName())) {
                found = i;
            }
        }
        return found;
    }

    @Test
    public void startOpensMainWithFiveTabsThatSwitchPages() {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        // Advances main-looper time by 1.5 seconds, which is enough for the splash screen to open
        // MainActivity and finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.get().isFinishing());
        // The splash controller is not kept in the controller field, so it is destroyed here
        // instead of in tearDown.
        start.pause().stop().destroy();

        // Launches MainActivity with the intent the splash screen built, so it receives whatever
        // extras the real flow passes.
        controller = launch(next);
        TabLayout tabs = controller.get().findViewById(R.id.tab_layout);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            labels.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab)).getText().toString());
        }
        assertEquals(Arrays.asList("首页", "医生", "搜索", "科普", "我的"), labels);
        // Selecting the fourth tab (index 3) must move the ViewPager to the same index, which
        // shows that tabs and pages stay in step.
        tabs.getTabAt(3).select();
        assertEquals(3, ((ViewPager) controller.get().findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void changeTabEventSelectsMineTab() {
        TestServer.loginAs("13800000001", "123456");
        controller = launch(null);
        EventBus.getDefault().post(new ChangeTabEvent());
        // The event must select index 4, the last of the five pages, and mark its tab as selected.
        assertEquals(4, ((ViewPager) controller.get().findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(((TabLayout) controller.get().findViewById(R.id.tab_layout)).getTabAt(4).isSelected());
    }

    @Test
    public void newUserIsSentToFirstLogin() {
        // With this account logged in, start-up must open FirstLoginActivity; startedOf is used
        // because MainActivity may start other screens as well.
        TestServer.loginAs("13800000002", "abc12345");
        controller = launch(null);
        assertNotNull(startedOf(controller.get(), FirstLoginActivity.class));
    }

    @Test
    public void homeHostsThreeListsSearchAndMessages() {
        controller = launch(null);
        MainActivity main = controller.get();
        ViewPager pages = main.findViewById(R.id.home_view_pager);
        List<String> pagesShown = new ArrayList<>();
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            // The home page is the first fragment of the activity, and its child fragments are the
            // pages in adapter order; each title is paired with that page's "type" argument.
            Fragment page = main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(i);
            pagesShown.add(pages.getAdapter().getPageTitle(i) + ":" + page.getArguments().getInt("type"));
        }
        assertEquals(Arrays.asList("直播:-2", "预告:3", "视频:5"), pagesShown);
        main.findViewById(R.id.home_search_tv).performClick();
        assertEquals(HomeSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.home_message_iv).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badgesCountUnreadSystemAndChatMessages() {
        TestServer.loginAs("13800000001", "123456");
        controller = launch(null);
        MainActivity main = controller.get();
        List<TextView> badges = new ArrayList<>();
        badges.add(main.findViewById(R.id.main_doctor_un_read_count_tv));
        badges.add(main.findViewById(R.id.main_science_un_read_count_tv));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DoctorFragment || f instanceof CommonScienceFragment) {
                badges.add(f.getView().findViewById(R.id.red_tv));
            }
        }
        // Four badges are expected: two in MainActivity's own layout and one from each of the
        // doctor and science fragments; a missing fragment changes the count.
        assertEquals(4, badges.size());
        // The first badge settles on 2 once the start-up replies have arrived.
        TestServer.await(() -> "2".equals(badges.get(0).getText().toString()));

        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(("{\"msgType\":1,\"content\":\"您好\",\"uid\":\"1\",\"display_name\":\"王建国\","
                + "\"userBuyRecordId\":\"5\",\"proId\":\"1\"}").getBytes(StandardCharsets.UTF_8));
        msg.addElement(elem);
        // Delivers one custom chat message from doctor_1 to patient_1, and the call must report
        // that it was delivered.
        assertTrue(TIMManager.getInstance().deliverIncoming("doctor_1", TIMConversationType.C2C, "patient_1", msg));
        // One more unread chat message takes the total from 2 to 3, and every badge must show that
        // same total.
        TestServer.await(() -> badges.stream().allMatch(b -> "3".equals(b.getText().toString())));
        for (TextView badge : badges) {
            assertEquals(View.VISIBLE, badge.getVisibility());
        }

        // Marks every stored system message as read (isRead 2) and every conversation as read,
        // then posts SystemMessageReadEvent to trigger a recount; a total of zero must hide each
        // badge rather than show 0.
        Store.list("sysMessages").forEach(m -> m.addProperty("isRead", 2));
        TIMManager.getInstance().getConversionList().forEach(c -> c.setReadMessage());
        EventBus.getDefault().post(new SystemMessageReadEvent());
        TestServer.await(() -> badges.stream().allMatch(b -> b.getVisibility() == View.GONE));

        UserHelper.loginOut();
        EventBus.getDefault().post(new SystemMessageReadEvent());
        // Gives any recount after logout a chance to finish, so the check below sees its result
        // and the badges stay hidden.
        TestServer.await(() -> true);
        assertTrue(badges.stream().allMatch(b -> b.getVisibility() == View.GONE));
    }

    @Test
    public void backTwiceExits() {
        controller = launch(null);
        MainActivity main = controller.get();
        // Two back presses with no time between them: the first only shows the custom toast, and
        // the second finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message_tv)).getText().toString());
        assertTrue(!main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}

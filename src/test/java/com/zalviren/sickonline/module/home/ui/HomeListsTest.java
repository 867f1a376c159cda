/*
 * Exercises the home screen's three list pages, picked by their type argument (-2 live rooms, 3
 * upcoming lives, 5 video grid), plus its search and message icons. Each test logs in, seeds or
 * edits the store, starts HomeFragment and waits for a page's rows. It then taps them and checks
 * the server records, toasts, share log or started intent that result. The paging test runs one
 * load while the server is down, then logs in and re-adds rooms, since the server returns to its
 * seed data once back.
 */
package com.zalviren.sickonline.module.home.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.home.adapter.LiveListAdapter;
import com.zalviren.sickonline.module.home.bean.LiveItemBean;
import com.zalviren.sickonline.module.home.event.RefreshFocusEvent;
import com.zalviren.sickonline.module.live.ui.JoinRoomActivity;
import com.zalviren.sickonline.module.main.HomeFragment;
import com.zalviren.sickonline.module.search.ui.SearchFragment;
import com.zalviren.sickonline.module.search.ui.WordInputActivity;
import com.zalviren.sickonline.web.ui.WebViewActivity;
import com.zalviren.sickonline.widget.easyadapter.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.Store;

import static com.zalviren.sickonline.module.home.ui.HomeScreens.awaitToast;
import static com.zalviren.sickonline.module.home.ui.HomeScreens.list;
import static com.zalviren.sickonline.module.home.ui.HomeScreens.nextStarted;
import static com.zalviren.sickonline.module.home.ui.HomeScreens.page;
import static com.zalviren.sickonline.module.home.ui.HomeScreens.record;
import static com.zalviren.sickonline.module.home.ui.HomeScreens.row;
import static com.zalviren.sickonline.module.home.ui.HomeScreens.rows;
import static com.zalviren.sickonline.module.home.ui.HomeScreens.shareToWeChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {

    private final HomeScreens screens = new HomeScreens();

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        screens.finish();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void liveRoomsShowBannerFollowShareAndEnterTheRoom() {
        TestServer.loginAs("13800000001", "123456");
        LiveListFragment rooms = page(screens.startHome(), -2);
        RecyclerView list = rows(list(rooms), 2);
        ConvenientBanner<?> banner = rooms.getView().findViewById(R.id.home_convenient_banner);
        // The banner's first child is its ViewPager, whose adapter counts the banner pages, two
        // here.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("高血压用药答疑", text(first, R.id.item_live_title_tv));
        // Row 1 is already followed and row 0 is not. Tapping row 0's label must flip it and
        // create the attention record for user 1 and doctor 1.
        assertEquals("已关注", text(row(list, 1), R.id.item_live_focus_status_tv));

        first.findViewById(R.id.item_live_focus_status_tv).performClick();
        TestServer.await(() -> text(first, R.id.item_live_focus_status_tv).equals("已关注"));
        assertNotNull(record("attentions", "userId", "1", "doctorId", "1"));

        // The share icon opens the dialog that shareToWeChat drives; the shared link must carry
        // this room's liveId.
        first.findViewById(R.id.iv_share).performClick();
        shareToWeChat("share/live.html?liveId=1001");

        first.performClick();
        Intent room = nextStarted();
        assertEquals(JoinRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("10001", ((LiveItemBean) room.getParcelableExtra("live_item_bean")).getRoomId());
    }

    @Test
    public void aDoctorsBlacklistKeepsTheUserOutOfHisRoomOnly() {
        TestServer.loginAs("13800000003", "pass3333");
        // Going by the toast asserted below, this type 3 record bars user 3 from room 10001 of
        // doctor 1 only; row 1 is room 10002 and still opens.
        JsonObject ban = Store.insert("roomPermissions", new JsonObject());
        ban.addProperty("roomId", 10001);
        ban.addProperty("doctorId", 1);
        ban.addProperty("userId", 3);
        ban.addProperty("type", 3);
        RecyclerView list = rows(list(page(screens.startHome(), -2)), 2);

        row(list, 0).performClick();
        // Waiting for the toast first makes sure the tap has been handled before checking that no
        // activity was started.
        awaitToast("您当前被该医生拉黑，不能进入直播间");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        row(list, 1).performClick();
        assertEquals("10002", ((LiveItemBean) nextStarted().getParcelableExtra("live_item_bean")).getRoomId());
    }

    @Test
    public void upcomingLivesSubscribeUnsubscribeAndOpenTheBooking() {
        TestServer.loginAs("13800000001", "123456");
        RecyclerView list = rows(list(page(screens.startHome(), 3)), 2);
        View soon = row(list, 0);
        View later = row(list, 1);
        assertEquals("夏季皮肤护理", text(soon, R.id.tv_content));
        assertTrue(text(soon, R.id.tv_time1).startsWith("直播倒计时："));
        assertEquals("已订阅", text(later, R.id.item_live_focus_status_tv));

        // Both labels are tapped before waiting. Row 0 moves from unsubscribed to subscribed and
        // row 1 the other way, so the store must gain advance 1's subscription and lose advance
        // 2's.
        soon.findViewById(R.id.item_live_focus_status_tv).performClick();
        later.findViewById(R.id.item_live_focus_status_tv).performClick();
        TestServer.await(() -> text(soon, R.id.item_live_focus_status_tv).equals("已订阅")
                && text(later, R.id.item_live_focus_status_tv).equals("订阅"));
        assertNotNull(record("subscriptions", "userId", "1", "advanceId", "1"));
        assertNull(record("subscriptions", "userId", "1", "advanceId", "2"));

        soon.performClick();
        Intent booking = nextStarted();
        assertEquals(WebViewActivity.class.getName(), booking.getComponent().getClassName());
        String url = booking.getStringExtra(WebViewActivity.KEY_WEBURL);
        // The URL doubles as the assertion message, so a failure shows the address that was built.
        assertTrue(url, url.startsWith("https://")
                && url.contains("booking_details.html?id=1&key=" + UserHelper.getCurrentToken() + "&uid=1"));
    }

    @Test
    public void videoGridShowsVideoPostsAndAdvertsAndOpensTheFeed() {
        TestServer.loginAs("13800000001", "123456");
        // Record ide 4 gets an empty video list before the page loads. The grid is then expected
        // to show four cells, with the advert label in cell 2.
        Store.find("dynamics", "ide", "4").add("vedioUrls", new JsonArray());
        RecyclerView grid = rows(list(page(screens.startHome(), 5)), 4);
        assertEquals("推广", text(row(grid, 2), R.id.tv_name));

        row(grid, 1).findViewById(R.id.iv_video).performClick();
        Intent feed = nextStarted();
        assertEquals(ScrollRecyclerVideoActivity.class.getName(), feed.getComponent().getClassName());
        // The data extra is the serialized feed and must contain the post with ide 2 that cell 1
        // shows.
        assertTrue(feed.getStringExtra("data").contains("\"ide\":2"));
    }

    /** starts loading the next page and waits till the reply (or failure) has been taken */
    private static void loadMore(LiveListFragment rooms) {
        ((TwinklingRefreshLayout) rooms.getView().findViewById(R.id.home_refresh_layout)).startLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The refresh layout shifts the list while loading. translationY back at 0 is taken as the
        // end of the load, whether it succeeded or failed.
        TestServer.await(() -> list(rooms).getTranslationY() == 0);
    }

    /** ten more live rooms, emptier than the seed's, without department or title: twelve in all */
    private static void addRooms() {
        for (int i = 0; i < 10; i++) {
            // deepCopy gives each insert its own object, so editing the copy leaves room 1's
            // record unchanged.
            JsonObject room = Store.insert("rooms", Store.find("rooms", "ide", "1").deepCopy());
            room.addProperty("patientCount", i);
            room.addProperty("doctorTypeName", "");
            room.addProperty("professionName", "");
        }
    }

    @Test
    public void recycledRoomRowsShowTheirLabelsAndPagesLoadAfterAFailureAndStartOverOnResumeAndRefresh() throws Exception {
        TestServer.loginAs("13800000001", "123456");
        addRooms();
        HomeFragment home = screens.startHome();
        LiveListFragment rooms = page(home, -2);
        RecyclerView list = rows(list(rooms), 10);
        LiveListAdapter adapter = (LiveListAdapter) list.getAdapter();
        BaseViewHolder first = (BaseViewHolder) list.findViewHolderForAdapterPosition(0);
        // Binding the first holder to row 2, a copy with blank department and title, hides the
        // department label. Binding it back to row 0 must show both labels again, so a recycled
        // holder cannot keep the hidden state.
        adapter.onBindViewHolder(first, 2);
        assertEquals(View.GONE, first.itemView.findViewById(R.id.tv_type_name).getVisibility());
        adapter.onBindViewHolder(first, 0);
        assertEquals("心内科", text(first.itemView, R.id.tv_type_name));
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.tv_type_name).getVisibility());
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.tv_profession_name).getVisibility());

        // The load attempted while the server is down fails. After the restart, the next load
        // still fetches the second page, taking the list from 10 to 12 rows.
        TestServer.whileDown(() -> {
            loadMore(rooms);
            return null;
        });
        // the server starts again from its seed
        TestServer.loginAs("13800000001", "123456");
        addRooms();
        loadMore(rooms);
        rows(list, 12);
        // onResume reloads from the first page, back to ten rows, and so does a RefreshFocusEvent
        // posted while a load is under way.
        rooms.onResume();
        rows(list, 10);

        loadMore(rooms);
        EventBus.getDefault().post(new RefreshFocusEvent());
        rows(list, 10);
        Thread.sleep(300);
        TestServer.await(() -> true);
    }

    @Test
    public void homeSearchHostsTheVoiceSearchAndTheMessageIconOpensTheMessageCentre() {
        HomeFragment home = screens.startHome();
        home.getView().findViewById(R.id.home_message_iv).performClick();
        assertEquals(MessageActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.getView().findViewById(R.id.home_search_tv).performClick();
        Intent search = nextStarted();
        assertEquals(HomeSearchActivity.class.getName(), search.getComponent().getClassName());

        // The captured intent is replayed to start the search screen, which must host a
        // SearchFragment in its container.
        HomeSearchActivity screen = screens.start(HomeSearchActivity.class, search);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.search_container) instanceof SearchFragment);
        screen.findViewById(R.id.word_input_tv).performClick();
        assertEquals(WordInputActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

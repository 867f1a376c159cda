/*
 * Tests the followed-doctors feed screen against the test server. Each test seeds the store, opens
 * DynamicActiity, waits for the feed adapter to fill, and inspects rows built straight from the
 * adapter along with the pages their taps open. Row 0 is the header strip, so feed item n sits at
 * row n+1. Paging is driven by autoLoadMore, and a page request is taken as finished once the
 * refresh layout's third child, held as footer, stops being visible.
 */
package com.zalviren.sickonline.module.doctor.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;
import com.zalviren.sickonline.helper.UserBean;
import com.zalviren.sickonline.module.doctor.adapter.DynamicAdapter;
import com.zalviren.sickonline.web.ui.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicActiityTest {

    /**
     * Set by showFeed; tearDown dereferences it, so each test must open the feed.
     */
    private ActivityController<DynamicActiity> controller;

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private RecyclerView showFeed() {
        controller = Robolectric.buildActivity(DynamicActiity.class).setup();
        return controller.get().findViewById(R.id.doctor_type_recycler);
    }

    /** row position of the list (0 is the strip of followed doctors) as the list would show it */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        // Creating and binding a holder straight through the adapter yields the row's view without
        // a layout pass, so rows outside the visible area can be read too. Each call builds a new
        // view rather than reusing one of the list's.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String opened() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent.getStringExtra(WebViewActivity.KEY_WEBURL);
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void feedShowsFollowedDoctorsAndTheirPostsAndAdvertsByPage() {
        UserBean user = TestServer.loginAs("13800000001", "123456");
        JsonObject follow = Store.insert("attentions", new JsonObject());
        follow.addProperty("userId", 1);
        follow.addProperty("doctorId", 3);
        // Nine posts by doctor 3 with two pictures each. releaseTime grows with i, so post 9 is
        // the newest, and the test expects it in row 1.
        for (int i = 1; i <= 9; i++) {
            JsonObject post = Store.insert("dynamics", new JsonObject());
            post.addProperty("goal_type", 1);
            post.addProperty("type", 2);
            post.addProperty("doctorId", 3);
            post.addProperty("content", "防晒小贴士" + i);
            JsonArray pictures = new JsonArray();
            pictures.add("http://files.example/files/dynamics/a" + i + ".png");
            pictures.add("http://files.example/files/dynamics/b" + i + ".png");
            post.add("picUrls", pictures);
            post.add("vedioUrls", new JsonArray());
            post.addProperty("releaseTime", 1710000000000L + i);
        }
        // The advert's releaseTime is below every post's, and the test expects it as item 9, the
        // last of the first ten.
        JsonObject advert = Store.insert("dynamics", new JsonObject());
        advert.addProperty("goal_type", 2);
        advert.addProperty("advert_type", 1);
        advert.addProperty("advert_cover", "http://files.example/files/adverts/vitamin.png");
        advert.addProperty("jump_type", 3);
        advert.addProperty("jump_url", "http://shop.example/vitamin.html");
        advert.addProperty("merchant_num", "M2001");
        advert.addProperty("releaseTime", 1709000000000L);

        RecyclerView list = showFeed();
        DynamicAdapter adapter = (DynamicAdapter) list.getAdapter();
        TestServer.await(() -> adapter.getCount() == 10);
        // The header row's horizontal list holds one container whose children are the followed
        // doctors. Two are expected, and tapping the second opens doctor 3's detail page.
        ViewGroup strip = (ViewGroup) ((ViewGroup) row(list, 0).findViewById(R.id.hlv_hor_List)).getChildAt(0);
        assertEquals(2, strip.getChildCount());
        assertEquals("刘芳直播中", text(strip.getChildAt(0), R.id.tv_name) + text(strip.getChildAt(0), R.id.tv_text));
        assertEquals("陈立在线", text(strip.getChildAt(1), R.id.tv_name) + text(strip.getChildAt(1), R.id.tv_text));
        click(strip.getChildAt(1));
        assertTrue(opened().contains("/account/doctor_detail.html?id=3"));

        View newest = row(list, 1);
        assertEquals("陈立", text(newest, R.id.item_nick_name_tv));
        assertEquals("防晒小贴士9", text(newest, R.id.item_content_tv));
        assertEquals(2, ((GridView) newest.findViewById(R.id.item_grid_view)).getAdapter().getCount());
        click(newest);
        // Item 0 is the post shown in row 1; its ide, together with the login's uid and token,
        // makes up the detail URL.
        assertTrue(opened().contains("/doctor/dynamic_detail.html?id=" + adapter.getItem(0).getIde()
                + "&uid=1&key=" + user.getToken()));
        assertEquals(2, adapter.getItem(9).getGoal_type());

        SmartRefreshLayout refresh = controller.get().findViewById(R.id.refreshLayout);
        View footer = refresh.getChildAt(2);
        assertTrue(refresh.autoLoadMore());
        // The second page adds three items, making thirteen. Row 13 is item 12, whose advert image
        // opens the jump URL with merchant_num and appType appended.
        TestServer.await(() -> adapter.getCount() == 13);
        click(row(list, 13).findViewById(R.id.iv_adver));
        assertEquals("http://shop.example/vitamin.html?merchant_num=M2001&appType=1", opened());
        // A further load must end with the count still at 13, meaning no page is left.
        assertTrue(refresh.autoLoadMore());
        TestServer.await(() -> footer.getVisibility() != View.VISIBLE);
        assertEquals(13, adapter.getCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedWithoutAdvertsPagesOnFromThePostAfterTheLastShownAndEndsAFailedLoad() throws Exception {
        TestServer.loginAs("13800000001", "123456");
        // Removing every advert record leaves only posts, so neither the first page nor the paging
        // below contains an advert.
        Store.list("dynamics").removeIf(d -> d.get("goal_type").getAsInt() == 2);
        for (int i = 1; i <= 9; i++) {
            JsonObject post = Store.insert("dynamics", new JsonObject());
            post.addProperty("goal_type", 1);
            // Post 9, the newest, is of type 1 and has no pictures, while posts 1 to 8 have two
            // pictures each.
            post.addProperty("type", i == 9 ? 1 : 2);
            post.addProperty("doctorId", 2);
            post.addProperty("content", "复诊提醒" + i);
            JsonArray pictures = new JsonArray();
            pictures.add("http://files.example/files/dynamics/c" + i + ".png");
            pictures.add("http://files.example/files/dynamics/d" + i + ".png");
            post.add("picUrls", i == 9 ? new JsonArray() : pictures);
            post.add("vedioUrls", new JsonArray());
            post.addProperty("releaseTime", 1710000000000L + i);
        }
        RecyclerView list = showFeed();
        DynamicAdapter adapter = (DynamicAdapter) list.getAdapter();
        TestServer.await(() -> adapter.getCount() == 9);
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = list.getAdapter();
        // One holder is bound to row 2, a post with pictures, then rebound to row 1, post 9
        // without pictures. This checks that a reused holder hides the picture grid it showed
        // before.
        RecyclerView.ViewHolder holder = rows.createViewHolder(list, rows.getItemViewType(2));
        rows.bindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ll_grid).getVisibility());
        rows.bindViewHolder(holder, 1);
        assertEquals("复诊提醒9", text(holder.itemView, R.id.item_content_tv));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.ll_grid).getVisibility());

        SmartRefreshLayout refresh = controller.get().findViewById(R.id.refreshLayout);
        View footer = refresh.getChildAt(2);
        assertTrue(refresh.autoLoadMore());
        TestServer.await(() -> footer.getVisibility() != View.VISIBLE);
        // The next page adds one item, giving ten, while item 8 is still post 1, so the page
        // continued after the last post shown.
        assertEquals(10, adapter.getCount());
        assertEquals("复诊提醒1", adapter.getItem(8).getContent());
        // A load attempted with the server down must still end, hiding the footer, showing a toast
        // and leaving the ten items as they were.
        TestServer.whileDown(() -> {
            assertTrue(refresh.autoLoadMore());
            TestServer.await(() -> footer.getVisibility() != View.VISIBLE);
            return null;
        });
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(10, adapter.getCount());
    }

    @Test
    public void feedOfNoFollowedDoctorsShowsTheEmptyTip() {
        TestServer.loginAs("13800000002", "abc12345");
        RecyclerView list = showFeed();
        View tip = controller.get().findViewById(R.id.tv_tips);
        // User 2 follows no doctor, so the empty tip shows and the adapter stays at zero items.
        TestServer.await(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(0, ((DynamicAdapter) list.getAdapter()).getCount());
    }
}

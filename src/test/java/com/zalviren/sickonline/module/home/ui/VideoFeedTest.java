/*
 * Robolectric tests drive the home video grid, the paged video feed and the single-video screen,
 * together with their comment, gift, doctor-card and report dialogs, against TestServer and its
 * Store. Each test signs in and registers itself on the default EventBus, so that any subscriber
 * exception is collected and can be asserted empty. tearDown unregisters the test and finishes the
 * screens. Feed screens are opened with a "data" extra built from Store records by
 * HomeActions.feedItem. Each action is checked on the views and in the Store records, with
 * TestServer.await or awaitToast for asynchronous results.
 */
package com.zalviren.sickonline.module.home.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;
import com.zalviren.sickonline.constant.GiftConstants;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.home.adapter.VideoAdapter;
import com.zalviren.sickonline.module.home.adapter.VideoListAdapter;
import com.zalviren.sickonline.module.home.bean.DynamicItemBean;
import com.zalviren.sickonline.widget.easyadapter.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.HomeActions;
import server.Store;

import static com.zalviren.sickonline.module.home.ui.HomeScreens.awaitToast;
import static com.zalviren.sickonline.module.home.ui.HomeScreens.latestDialog;
import static com.zalviren.sickonline.module.home.ui.HomeScreens.layout;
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
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {

    private final HomeScreens screens = new HomeScreens();
    /**
     * Filled by onSubscriberError whenever a subscriber throws while handling an event, so a test
     * can require that none did.
     */
    private final List<SubscriberExceptionEvent> subscriberErrors = new ArrayList<>();

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.loginAs("13800000001", "123456");
        // EventBus refuses to register an object without @Subscribe methods; onSubscriberError is
        // what makes this registration valid.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus outlives the test instance, so the instance must leave it before the
        // next test registers its own.
        EventBus.getDefault().unregister(this);
        screens.finish();
    }

    @Subscribe
    public void onSubscriberError(SubscriberExceptionEvent event) {
        subscriberErrors.add(event);
    }

    private static String text(View view, int id) {
        // Unlike the message-centre helper, this one does not trim, so labels must match exactly.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** the screen's extra "data": the feed entry as the video grid hands it on */
    private static String data(int dynamicId) {
        // Combines the dynamic with the given ide and user 1 into the feed entry and passes it on
        // as a JSON string.
        return HomeActions.feedItem(Store.find("dynamics", "ide", "" + dynamicId), Store.find("users", "ide", "1")).toString();
    }

    /** the feed opened on a video (with the three others after it) and its first page */
    private View feedPage(int dynamicId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrollRecyclerVideoActivity.class);
        ScrollRecyclerVideoActivity feed = screens.start(ScrollRecyclerVideoActivity.class, intent.putExtra("data", data(dynamicId)));
        // The feed must show four pages; the first one, the opened video, is returned for the test
        // to act on.
        return row(rows(feed.findViewById(R.id.recyclerView), 4), 0);
    }

    private static Dialog awaitDialog(int viewId) {
        // Waits until the latest dialog is the one containing viewId, because another dialog may
        // still be on top when the wait begins.
        TestServer.await(() -> latestDialog() != null && latestDialog().findViewById(viewId) != null);
        return latestDialog();
    }

    private static void writeInSheet(String text) {
        // The comment sheet is taken as the latest dialog, so callers must open it just before
        // calling this.
        Dialog sheet = latestDialog();
        ((EditText) sheet.findViewById(R.id.dialog_comment_et)).setText(text);
        sheet.findViewById(R.id.dialog_comment_bt).performClick();
    }

    /** picks the first gift (鲜花, 1 扁金) in the gift panel just opened and sends it */
    static void sendFirstGift() {
        layout();
        View panel = GiftDialogFragment.getInstance().getView();
        // The pager's first child is the first gift page, a grid, and its first cell is the gift
        // that gets sent.
        GridView firstPage = (GridView) ((ViewPager) panel.findViewById(R.id.gift_view_pager)).getChildAt(0);
        firstPage.getChildAt(0).performClick();
        panel.findViewById(R.id.gift_send_tv).performClick();
        awaitToast("赠送成功");
        // Asserts an absolute balance of 59, both locally and in the Store, so it can be called
        // only once per test.
        assertEquals(59.0, UserHelper.getUser().getFinch(), 0);
        assertEquals(59.0, Store.find("users", "ide", "1").get("finch").getAsDouble(), 0);
    }

    @Test
    public void theFeedFetchesTheNextVideosAndALikeReachesTheGrid() {
        // The video grid on home page 5 must show four tiles before its first video is opened.
        RecyclerView grid = rows(list(page(screens.startHome(), 5)), 4);
        row(grid, 0).findViewById(R.id.iv_video).performClick();
        // The tile click started the feed's intent, and the test starts the feed from that intent.
        ScrollRecyclerVideoActivity feed = screens.start(ScrollRecyclerVideoActivity.class, nextStarted());
        RecyclerView pages = rows(feed.findViewById(R.id.recyclerView), 4);
        VideoAdapter videos = (VideoAdapter) pages.getAdapter();
        for (int i = 0; i < 4; i++) {
            // The feed holds dynamics 1 to 4 in order, opened on the first.
            assertEquals(i + 1, videos.getItem(i).getIde());
        }

        View first = row(pages, 0);
        assertEquals("1", text(first, R.id.tv_fabulous));
        first.findViewById(R.id.ll_fabulous).performClick();
        // The like count goes from 1 to 2 once the server answers.
        TestServer.await(() -> text(first, R.id.tv_fabulous).equals("2"));
        assertNotNull(record("likes", "userId", "1", "dynamicId", "1"));
        DynamicItemBean tile = ((VideoListAdapter) grid.getAdapter()).getItem(0);
        // The like must also reach the grid's tile, which shows as is_like 2 and a count of 2; no
        // subscriber may throw on the way.
        TestServer.await(() -> tile.getIs_like() == 2);
        assertEquals(2, tile.getLike_number());
        assertTrue(subscriberErrors.isEmpty());
    }

    @Test
    public void aVideoIsCollectedItsDoctorFollowedCommentedOnAndShared() {
        View page = feedPage(1);
        page.findViewById(R.id.ll_collections).performClick();
        awaitToast("收藏成功");
        assertNotNull(record("collects", "userId", "1", "collectId", "1"));

        page.findViewById(R.id.tv_attentions).performClick();
        TestServer.await(() -> text(page, R.id.tv_attentions).equals("已关注"));
        assertNotNull(record("attentions", "userId", "1", "doctorId", "1"));

        EditText input = page.findViewById(R.id.et_live_input);
        input.setText("讲得很实用");
        // The comment is sent through the keyboard's send action rather than a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        awaitToast("评论成功");
        assertNotNull(record("comments", "goalId", "1", "fromUserId", "1", "content", "讲得很实用"));

        page.findViewById(R.id.ll_shares).performClick();
        // Sharing must go to WeChat with the dynamic's share page for id 1.
        shareToWeChat("share/dynamic_video.html?id=1");
    }

    @Test
    public void videosWithALinkWithoutAQueryOrWithNoLinkOpenAndAPageOnceAnAdvertOpensNoAdvert() {
        // Replaces dynamic 1's video links with a single link that has no query string.
        JsonArray plain = new JsonArray();
        plain.add("http://files.example/files/videos/d1.mp4");
        Store.find("dynamics", "ide", "1").add("vedioUrls", plain);
        View page = feedPage(1);
        RecyclerView pages = (RecyclerView) page.getParent();
        VideoAdapter videos = (VideoAdapter) pages.getAdapter();
        BaseViewHolder holder = (BaseViewHolder) pages.getChildViewHolder(page);
        // Binds the first page's holder to position 2 and then back to 0, so the binding code runs
        // for another item before the first is restored.
        videos.onBindViewHolder(holder, 2);
        videos.onBindViewHolder(holder, 0);
        page.findViewById(R.id.ll_advertisement).performClick();
        // On a page that is not an advert, the advert button must not start any activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Dynamic 4 gets an empty link list, and its feed must still open with four pages.
        Store.find("dynamics", "ide", "4").add("vedioUrls", new JsonArray());
        feedPage(4);
    }

    @Test
    public void theCommentListLetsTheAuthorOfACommentReply() {
        feedPage(2).findViewById(R.id.ll_bottom).performClick();
        Dialog list = awaitDialog(R.id.detail_page_lv_comment);
        ExpandableListView comments = list.findViewById(R.id.detail_page_lv_comment);
        ExpandableListAdapter adapter = comments.getExpandableListAdapter();
        // Dynamic 2 has two comments, and the first of them has one reply.
        assertEquals(2, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));

        // In the flat list, position 2 is the second comment (after the first comment and its
        // reply); clicking it leaves the list on top and opens no sheet, while position 0 opens
        // the reply sheet.
        comments.performItemClick(null, 2, 0);
        assertSame(list, latestDialog());
        comments.performItemClick(null, 0, 0);
        writeInSheet("好的，谢谢刘医生");
        // The reply shows in the list straight away, before the server has stored it.
        assertEquals(2, adapter.getChildrenCount(0));
        TestServer.await(() -> record("commentReplys", "commentId", "1", "content", "好的，谢谢刘医生") != null);
        // The stored reply's toName must be the first comment's author.
        assertEquals("张晓明", record("commentReplys", "content", "好的，谢谢刘医生").get("toName").getAsString());
    }

    @Test
    public void anAdvertsCommentsAreListedAndAddedTo() {
        // Page 3 is an advert, whose comments are shown in a RecyclerView rather than an
        // expandable list.
        feedPage(3).findViewById(R.id.ll_bottom).performClick();
        Dialog list = awaitDialog(R.id.my_draft_recycler);
        RecyclerView comments = list.findViewById(R.id.my_draft_recycler);
        assertEquals(1, comments.getAdapter().getItemCount());

        list.findViewById(R.id.ll_q).performClick();
        writeInSheet("有团购吗");
        TestServer.await(() -> comments.getAdapter().getItemCount() == 2);
        assertNotNull(record("advertComments", "advert_id", "3", "userId", "1", "content", "有团购吗"));
    }

    @Test
    public void aGiftIsPaidFromTheBalance() {
        // The gift list is loaded and awaited up front, so the panel opened later has its four
        // gifts.
        GiftConstants.getGiftList();
        TestServer.await(() -> GiftConstants.getGiftBeanList().size() == 4);
        feedPage(1).findViewById(R.id.ll_gifts).performClick();
        sendFirstGift();
        // A gift record of type 3 for dynamic 1 and doctor 1 shows the gift was tied to the video.
        assertNotNull(record("giftRecords", "userId", "1", "doctorId", "1", "giftId", "1", "type", "3", "objectId", "1"));
    }

    @Test
    public void theDoctorCardShowsHisGiftsAndReportsHim() {
        feedPage(1).findViewById(R.id.iv_avatars).performClick();
        // The avatar opens the doctor card as a popup window, so the test waits on the latest
        // popup rather than a dialog.
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("王建国", text(card, R.id.tv_name));
        assertEquals(1, ((RecyclerView) card.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        card.findViewById(R.id.tv_report).performClick();
        PopupWindow report = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View commit = report.getContentView().findViewById(R.id.btn_commit);
        // The report is checked in order: first the empty content, then a missing type, and only
        // then, after picking the second type, success.
        commit.performClick();
        assertEquals("请输入举报内容", ShadowToast.getTextOfLatestToast());
        ((EditText) report.getContentView().findViewById(R.id.et_content)).setText("冒充医生");
        commit.performClick();
        assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());
        row(report.getContentView().findViewById(R.id.recyclerView), 1).findViewById(R.id.select_iv).performClick();
        commit.performClick();
        awaitToast("举报成功");
        assertNotNull(record("tips", "userId", "1", "tipType", "2", "goalId", "1", "type", "3", "content", "冒充医生"));
    }

    @Test
    public void theSingleVideoScreenCollectsFollowsCommentsListsAndSendsAGift() {
        GiftConstants.getGiftList();
        TestServer.await(() -> GiftConstants.getGiftBeanList().size() == 4);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeLiveActivity.class);
        FragmentActivity screen = screens.start(HomeLiveActivity.class, intent.putExtra("data", data(2)));

        screen.findViewById(R.id.iv_collection).performClick();
        awaitToast("收藏成功");
        assertNotNull(record("collects", "userId", "1", "collectId", "2"));

        TextView follow = screen.findViewById(R.id.tv_attention);
        // The user already follows doctor 2, so this click unfollows and removes the attention
        // record.
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        TestServer.await(() -> follow.getText().toString().equals("关注"));
        assertNull(record("attentions", "userId", "1", "doctorId", "2"));

        EditText input = screen.findViewById(R.id.et_live_input);
        input.setText("收藏了");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        awaitToast("评论成功");
        screen.findViewById(R.id.iv_comment).performClick();
        ExpandableListView comments = awaitDialog(R.id.detail_page_lv_comment).findViewById(R.id.detail_page_lv_comment);
        // Three groups are expected: the two comments dynamic 2 already had plus the one just
        // sent.
        assertEquals(3, comments.getExpandableListAdapter().getGroupCount());

        screen.findViewById(R.id.iv_gift).performClick();
        sendFirstGift();
        assertNotNull(record("giftRecords", "userId", "1", "giftId", "1", "type", "3", "objectId", "2"));
    }
}

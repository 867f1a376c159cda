/*
 * shows CommonScienceFragment in a bare FragmentActivity and checks it against TestServer, with
 * articles added to Store. It covers the tab titles, each tab's article list, paging, refresh,
 * retry after a server error and the screens its rows and icons open. It also checks the list
 * MyDraftActivity fills. Each test begins logged out; the first test logs in itself.
 */
package com.zalviren.sickonline.module.science.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;
import com.zalviren.sickonline.helper.UserBean;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.home.ui.MessageActivity;
import com.zalviren.sickonline.web.ui.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScienceScreensTest {

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        TestServer.start();
        // every test begins with no current user, which the logged-out empty-list check relies on.
        UserHelper.clearCurrentUserInfo();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    private CommonScienceFragment showScienceTab() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        controllers.add(host);
        CommonScienceFragment tab = new CommonScienceFragment();
        // commitNow adds the fragment synchronously, so its view exists when this returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    private static RecyclerView articles(CommonScienceFragment tab, int typeId) {
        // pages are child fragments found by their "typeId" argument; the pager only creates the
        // current page and its neighbours, so asking for a type whose page has not been created
        // ends in the AssertionError.
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("typeId") == typeId) {
                return page.getView().findViewById(R.id.pager_recycler);
            }
        }
        throw new AssertionError("no page of type " + typeId);
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** the row as laid out in the list */
    private static View row(RecyclerView list, int position) {
        // rows only exist as children once the list is measured and laid out, and the 5000-pixel
        // height lets every row used here, up to the twelfth, be laid out, so a position maps
        // straight to a child index.
        list.measure(0, 0);
        list.layout(0, 0, 480, 5000);
        return list.getChildAt(position);
    }

    private static String opened() {
        // read from the application's shadow, so starts from any screen or fragment are seen; a
        // started web page is reported by its URL extra, anything else by its class name.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String url = intent.getStringExtra(WebViewActivity.KEY_WEBURL);
        return url != null ? url : intent.getComponent().getClassName();
    }

    private static void click(View view) {
        view.performClick();
        // idling the main looper runs the work the click posted, such as starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject article(String title, long time) {
        // the fields are set on the object Store.insert returned after insertion, and the tests
        // treat that object as the stored row.
        JsonObject article = Store.insert("articles", new JsonObject());
        article.addProperty("type", 1);
        article.addProperty("articleType", 2);
        article.addProperty("doctorId", 3);
        article.addProperty("title", title);
        article.addProperty("content", "多喝水");
        article.addProperty("likeNumber", 1);
        article.addProperty("commentNumber", 0);
        // the time grows with each call, which orders the inserted articles.
        article.addProperty("relaseTime", time);
        article.addProperty("checkStatus", 2);
        return article;
    }

    @Test
    public void scienceTabListsArticlesByTypeAndPageAndOpensThem() throws Exception {
        // the returned user's token must appear in the URLs the tab opens.
        UserBean user = TestServer.loginAs("13800000001", "123456");
        for (int i = 1; i <= 10; i++) {
            // ten articles of one type, with times one millisecond apart.
            article("儿童营养" + i, 1709800000000L + i);
        }
        CommonScienceFragment tab = showScienceTab();
        View view = tab.getView();
        ViewPager pager = view.findViewById(R.id.common_science_view_pager);
        // the pager gets its adapter once the type list has come back from the server.
        TestServer.await(() -> pager.getAdapter() != null);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals(List.of("热门", "关注", "心血管健康", "儿童健康", "皮肤护理"), titles);

        // the page with typeId -2 is the first tab, and its first row's title is not one of the
        // ten inserted above.
        RecyclerView hot = articles(tab, -2);
        TestServer.await(() -> count(hot) == 10);
        assertEquals("宝宝发烧怎么办", ((TextView) row(hot, 0).findViewById(R.id.item_title_tv)).getText().toString());
        click(row(hot, 0));
        // an article row opens a web page for article id 2, carrying the user's token and uid 1.
        assertTrue(opened().contains("/account/info_detail.html?id=2&key=" + user.getToken() + "&uid=1"));

        pager.setCurrentItem(1);
        // the page with typeId -1 lists exactly one article once shown.
        TestServer.await(() -> count(articles(tab, -1)) == 1);
        pager.setCurrentItem(3);
        RecyclerView children = articles(tab, 2);
        // the first page of the type-2 list holds ten rows.
        TestServer.await(() -> count(children) == 10);
        TwinklingRefreshLayout refresh = view.findViewById(R.id.common_science_refresh_layout);
        View content = view.findViewById(R.id.common_science_scroll_view);
        // load-more is attempted while the server is down; the 300 ms idle lets the refresh layout
        // run its animation, and a content translation back to 0 shows the layout settled after
        // the failed load.
        TestServer.whileDown(() -> {
            refresh.startLoadMore();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            TestServer.await(() -> content.getTranslationY() == 0);
            return null;
        });
        for (int i = 1; i <= 10; i++) {
            article("儿童营养" + i, 1709800000000L + i);// the restarted server is back at its seed
        }
        refresh.startLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // a successful load-more after the restart appends two rows to the ten already shown,
        // giving twelve.
        TestServer.await(() -> count(children) == 12);
        click(row(children, 11));
        // the twelfth row opens exactly this URL, with no token or uid appended.
        assertEquals("http://shop.example/vaccine.html?merchant_num=M1002&appType=1", opened());

        // a newer article with HTML content is added so a refresh has a new first row.
        article("儿童护眼", 1709900000001L).addProperty("content", "<p>少看手机</p>");
        refresh.startRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // the list is looked up again on every poll, and the wait ends once refresh has cut it
        // back to ten rows with the new article first.
        TestServer.await(() -> count(articles(tab, 2)) == 10
                && "儿童护眼".equals(((TextView) row(articles(tab, 2), 0).findViewById(R.id.item_title_tv)).getText().toString()));
        // the row description shows the content without its HTML tags.
        assertEquals("少看手机", ((TextView) row(articles(tab, 2), 0).findViewById(R.id.item_desc_tv)).getText().toString());

        click(view.findViewById(R.id.common_science_search_iv));
        // the search icon opens the search web page with the token and uid 1.
        assertTrue(opened().contains("/search/search.html?key=" + user.getToken() + "&uid=1"));
        click(view.findViewById(R.id.common_science_message_iv));
        assertEquals(MessageActivity.class.getName(), opened());
    }

    @Test
    public void scienceTabRetriesAfterAnErrorAndListsNoArticlesLoggedOut() throws Exception {
        // the tab is shown while the server is down, so the first load fails and the retry view
        // appears.
        CommonScienceFragment tab = TestServer.whileDown(() -> {
            CommonScienceFragment shown = showScienceTab();
            View retry = shown.getView().findViewById(R.id.widget_empty_retry);
            TestServer.await(() -> retry.getVisibility() == View.VISIBLE);
            return shown;
        });
        // retry is tapped after whileDown has returned, so this load succeeds and the pager gets
        // its adapter.
        click(tab.getView().findViewById(R.id.widget_empty_retry));
        ViewPager pager = tab.getView().findViewById(R.id.common_science_view_pager);
        TestServer.await(() -> pager.getAdapter() != null);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.common_science_refresh_layout).getVisibility());
        // the sleep and the trivial await give the list's request time to complete, so a count of
        // zero is not read too early.
        Thread.sleep(300);
        TestServer.await(() -> true);
        // logged out, the first tab lists no articles.
        assertEquals(0, count(articles(tab, -2)));
    }

    @Test
    public void myDraftsListTheDraftsItsCodeFills() {
        ActivityController<MyDraftActivity> drafts = Robolectric.buildActivity(MyDraftActivity.class).setup();
        controllers.add(drafts);
        RecyclerView list = drafts.get().findViewById(R.id.my_draft_recycler);
        // the draft screen fills five rows without the server, and the first row's first child
        // shows the default draft title.
        assertEquals(5, count(list));
        assertEquals("未命名草稿", ((TextView) ((android.view.ViewGroup) row(list, 0)).getChildAt(0)).getText().toString());
    }
}

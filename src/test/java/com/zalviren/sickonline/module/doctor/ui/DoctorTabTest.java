/*
 * Drives the doctor tab against the test server. Each test hosts DoctorFragment in a bare activity
 * and waits for the department list to arrive. It then taps views and checks which page opens
 * next: web view pages by their URL extra, native screens by class name. The second test first
 * renders the tab while the server is down to reach the retry state. It then recovers and pulls to
 * refresh after adding a department, so the department count goes from four to five.
 */
package com.zalviren.sickonline.module.doctor.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;
import com.zalviren.sickonline.helper.UserBean;
import com.zalviren.sickonline.web.ui.WebViewActivity;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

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
public class DoctorTabTest {

    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private UserBean user;

    @Before
    public void setUp() {
        TestServer.start();
        user = TestServer.loginAs("13800000001", "123456");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    private View showDoctorTab() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        controllers.add(host);
        DoctorFragment tab = new DoctorFragment();
        // commitNow runs the transaction at once, so the fragment's view already exists when
        // getView is called on the next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab.getView();
    }

    /** the page the app opened last: the H5 address, or the screen's class name */
    private static String opened() {
        // getNextStartedActivity removes the intent it returns, so a later call sees a different
        // launch.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String url = intent.getStringExtra(WebViewActivity.KEY_WEBURL);
        return url != null ? url : intent.getComponent().getClassName();
    }

    private static void click(View view) {
        view.performClick();
        // Idling the main looper runs the work the click posted to the main thread before the
        // caller checks what was opened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    @Test
    public void doctorTabShowsSymptomsAndDepartmentsAndOpensTheirPages() {
        View tab = showDoctorTab();
        GridView grid = tab.findViewById(R.id.doctor_grid);
        RecyclerView departments = tab.findViewById(R.id.doctor_type_recycler);
        // Four departments in the adapter is the signal that the tab's request has been answered.
        TestServer.await(() -> departments.getAdapter().getItemCount() == 4);

        assertEquals(8, grid.getAdapter().getCount());
        assertEquals("流感", text(grid.getAdapter().getView(0, null, grid), R.id.item_doctor_category_name_tv));
        assertEquals("更多", text(grid.getAdapter().getView(7, null, grid), R.id.item_doctor_category_name_tv));
        // performItemClick takes a position and an id. Position 0 is the first symptom cell;
        // position 7, the last of the eight, is expected to open the full symptom list.
        grid.performItemClick(null, 0, 0);
        assertEquals("http://h5.clinic.example/doctor_online/h5/wap/tmpl/account/symptom_doctor.html?id=1&appType=1", opened());
        grid.performItemClick(null, 7, 7);
        assertTrue(opened().contains("/account/symptom_list.html"));

        // A RecyclerView creates no child views until it is measured and laid out; the 480 by 2000
        // bounds give room for the rows read below.
        departments.measure(0, 0);
        departments.layout(0, 0, 480, 2000);
        assertEquals("心内科", text(departments.getChildAt(0), R.id.item_doctor_title_tv));
        click(departments.getChildAt(1));
        assertTrue(opened().contains("/account/doctor_list.html?id=2&key=" + user.getToken() + "&uid=1"));
        click(tab.findViewById(R.id.doctor_search_tv));
        assertTrue(opened().contains("/account/search.html?key=" + user.getToken() + "&uid=1"));
        click(tab.findViewById(R.id.doctor_message_iv));
        assertEquals(DynamicActiity.class.getName(), opened());
    }

    @Test
    public void doctorTabRetriesAfterAnErrorAndRefreshes() throws Exception {
        // whileDown runs the block with the server unreachable and hands back its value, so the
        // tab is created and fails its first load inside it. The clicks after it run with the
        // server back up.
        View tab = TestServer.whileDown(() -> {
            View shown = showDoctorTab();
            View retry = shown.findViewById(R.id.widget_empty_retry);
            TestServer.await(() -> retry.getVisibility() == View.VISIBLE);
            // After a failed load the retry button shows and the refresh layout holding the lists
            // is hidden; the retry below restores both.
            assertEquals(View.GONE, shown.findViewById(R.id.doctor_refresh_layout).getVisibility());
            return shown;
        });
        click(tab.findViewById(R.id.widget_empty_retry));
        RecyclerView departments = tab.findViewById(R.id.doctor_type_recycler);
        TestServer.await(() -> count(departments) == 4);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.doctor_refresh_layout).getVisibility());

        JsonObject department = Store.insert("doctorTypes", new JsonObject());
        department.addProperty("name", "眼科");
        ((TwinklingRefreshLayout) tab.findViewById(R.id.doctor_refresh_layout)).startRefresh();
        // Advancing 300 ms of virtual time lets the delayed work posted by startRefresh run before
        // the wait for the fifth department.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestServer.await(() -> count(departments) == 5);
    }
}

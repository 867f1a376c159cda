/*
 * Starts screens under Robolectric and keeps their controllers for teardown. It also finds the
 * home pages, list rows, dialogs, toasts, started intents and store records the tests check. The
 * instance methods own the activity list, so finish must be called after each test; the static
 * ones only read views, shadows and the store. Several lookups wait through TestServer.await until
 * the expected state appears rather than reading it once.
 */
package com.zalviren.sickonline.module.home.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;
import com.zalviren.sickonline.module.main.HomeFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the home screens for the tests and finds their rows, dialogs and the screens they start. */
class HomeScreens {

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** HomeFragment as MainActivity's first tab shows it, with its three list pages made */
    HomeFragment startHome() {
        FragmentActivity host = start(FragmentActivity.class, null);
        HomeFragment home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // The three list pages are child fragments; the method waits until all three exist so page
        // can find them.
        TestServer.await(() -> home.getChildFragmentManager().getFragments().size() == 3);
        return home;
    }

    void finish() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    static LiveListFragment page(HomeFragment home, int type) {
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            // Pages are told apart by their type argument; a type no page has fails the test with
            // an AssertionError naming it.
            if (page.getArguments().getInt("type") == type) {
                return (LiveListFragment) page;
            }
        }
        throw new AssertionError("no page of type " + type);
    }

    static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.home_live_recycler);
    }

    /** the list once it shows count rows */
    static RecyclerView rows(RecyclerView list, int count) {
        TestServer.await(() -> list.getAdapter().getItemCount() == count);
        layout();
        return list;
    }

    static View row(RecyclerView list, int position) {
        layout();
        // Only positions the layout has placed have a holder; for any other position the lookup
        // returns null and itemView throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void layout() {
        // Advances the main looper 100 ms of virtual time so posted layout passes and delayed UI
        // work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static Intent nextStarted() {
        // A one-element array lets the lambda keep the intent it found. Each check removes the
        // intent it returns from the queue, so that same intent must be handed back.
        Intent[] next = new Intent[1];
        TestServer.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Dialog latestDialog() {
        layout();
        return ShadowDialog.getLatestDialog();
    }

    /** picks WeChat in the share dialog just opened; the share goes out with the link */
    static void shareToWeChat(String link) {
        latestDialog().findViewById(R.id.we_chat_friend_share_layout).performClick();
        awaitToast("分享成功");
        List<ShadowLog.LogItem> shares = ShadowLog.getLogsForTag("ShareSDK");
        // The last entry under the share log tag is the share just made; it is also the assertion
        // message on failure.
        String last = shares.get(shares.size() - 1).msg;
        assertTrue(last, last.startsWith("Wechat share:") && last.contains(link));
    }

    /** the server's record of collection whose fields (name, value, name, value...) hold those values, or null */
    static JsonObject record(String collection, String... fields) {
        for (JsonObject r : Store.list(collection)) {
            boolean match = true;
            // Fields come in name-value pairs and all must match, compared as strings, so a stored
            // number 1 matches "1". With no pairs the first record is returned; an empty
            // collection gives null.
            for (int i = 0; i < fields.length; i += 2) {
                match &= r.has(fields[i]) && r.get(fields[i]).getAsString().equals(fields[i + 1]);
            }
            if (match) {
                return r;
            }
        }
        return null;
    }
}

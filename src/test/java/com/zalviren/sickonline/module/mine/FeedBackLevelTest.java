/*
 * Robolectric tests of the feedback form and the membership level list, both run logged in as user
 * 1 with the test server started in setUp. Each test stores its screen's controller so tearDown
 * can destroy it. The feedback test checks the empty-input toast and then the saved server record;
 * the level test waits for the list to load and then checks the summary labels.
 */
package com.zalviren.sickonline.module.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static com.zalviren.sickonline.module.login.AccountScreens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedBackLevelTest {

    /**
     * Each test assigns this field, and tearDown dereferences it without a null check.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.loginAs("13800000001", "123456");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void feedbackIsStored() {
        controller = Robolectric.buildActivity(FeedBackActivity.class).setup();
        Activity feedBack = controller.get();
        click(feedBack, R.id.submit_btn);
        // Empty content is rejected on the device, so nothing reaches the feedbacks store.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(Store.list("feedbacks").isEmpty());

        ((EditText) feedBack.findViewById(R.id.content_et)).setText("直播间偶尔卡顿");
        click(feedBack, R.id.submit_btn);
        // The screen finishes only after the server has answered, so the stored record exists by
        // this point.
        TestServer.await(feedBack::isFinishing);

        JsonObject stored = Store.list("feedbacks").get(0);
        assertEquals("直播间偶尔卡顿", stored.get("content").getAsString());
        // The record is tied to user 1, the account logged in during setUp.
        assertEquals(1, stored.get("userId").getAsInt());
    }

    @Test
    public void levelsAreListed() {
        controller = Robolectric.buildActivity(LevelActivity.class).setup();
        Activity level = controller.get();
        RecyclerView list = level.findViewById(R.id.recyclerView);
        // Waits until the adapter holds all four levels, the count the labels below depend on.
        TestServer.await(() -> list.getAdapter().getItemCount() == 4);

        // Each label shows a name and its threshold on two lines: the lowest level is at 0 and the
        // highest at 5000, and the count label shows 4 levels.
        assertEquals("普通会员\n0", ((TextView) level.findViewById(R.id.min_level_tv)).getText().toString());
        assertEquals("钻石会员\n5000", ((TextView) level.findViewById(R.id.max_level_tv)).getText().toString());
        assertEquals("分4个等级", ((TextView) level.findViewById(R.id.level_count_tv)).getText().toString());
    }
}

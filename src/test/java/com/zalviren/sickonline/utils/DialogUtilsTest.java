/*
 * Checks the home live dialog for a logged-in user. Showing it for a DynamicItemBean with a video
 * URL starts the shared GSYVideoManager player. The collect button records the item on the server
 * and sets the bean's isCollect from 2 to 1. The close button releases the player.
 */
package com.zalviren.sickonline.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;
import com.zalviren.sickonline.module.home.bean.DynamicItemBean;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    private ActivityController<Activity> controller;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.loginAs("13800000001", "123456");
        // A plain Activity is enough to host the dialog; no app screen is needed.
        controller = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void homeLiveDialogCollectsItsVideoAndReleasesThePlayerOnClose() {
        // isCollect starts at 2, so the wait below can tell when the collect request has finished
        // by the change to 1.
        DynamicItemBean bean = GsonUtils.jsonToBean("{\"ide\":2,\"doctorId\":2,\"isAdmire\":1,\"isCollect\":2,"
                + "\"vedioUrls\":[\"http://files.example/files/videos/d2.mp4?vframe/jpg/offset/1\"]}", DynamicItemBean.class);
        Dialog dialog = DialogUtils.showHomeLiveDialog(controller.get(), bean, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(GSYVideoManager.instance().getPlayer());

        dialog.findViewById(R.id.iv_collection).performClick();
        // The collect call answers off the main thread, so the test polls the bean instead of
        // asserting at once.
        TestServer.await(() -> bean.getIsCollect() == 1);
        // The newest entry in the server's collects list must carry collectId 2, so the click
        // stored a new record and not just a local flag.
        assertEquals(2, Store.list("collects").get(Store.list("collects").size() - 1).get("collectId").getAsInt());

        dialog.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the dialog must release the player, leaving GSYVideoManager with none.
        assertNull(GSYVideoManager.instance().getPlayer());
    }
}

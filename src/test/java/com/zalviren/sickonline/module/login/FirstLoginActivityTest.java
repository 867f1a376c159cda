/*
 * Signs in as the second seeded account, picks an avatar file through the account screen helpers,
 * enters a name and confirms. Confirm keeps being tapped until it shows no toast, which happens
 * once the avatar upload has come back. The test then checks the saved user row and reads the file
 * back from its URL to compare the bytes.
 */
package com.zalviren.sickonline.module.login;

import android.widget.EditText;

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

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import server.Store;

import static com.zalviren.sickonline.module.login.AccountScreens.click;
import static com.zalviren.sickonline.module.login.AccountScreens.pickImage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FirstLoginActivityTest {

    /**
     * tearDown destroys this without a null check, so every test must assign it.
     */
    private ActivityController<FirstLoginActivity> controller;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.loginAs("13800000002", "abc12345");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void avatarIsUploadedAndProfileSaved() throws IOException {
        controller = Robolectric.buildActivity(FirstLoginActivity.class).setup();
        FirstLoginActivity activity = controller.get();
        byte[] picture = pickImage(activity, R.id.iv_avatar);
        ((EditText) activity.findViewById(R.id.et_name)).setText("小周");

        // confirm answers 请选择头像 until the upload has come back
        TestServer.await(() -> {
            // The toast count is reset on each try, so only a toast from this tap counts.
            ShadowToast.reset();
            click(activity, R.id.tv_confirm);
            return ShadowToast.shownToastCount() == 0;
        });
        TestServer.await(activity::isFinishing);

        JsonObject user = Store.find("users", "ide", "2");
        assertEquals("小周", user.get("nickName").getAsString());
        // Saving the profile sets isNew to 2.
        assertEquals(2, user.get("isNew").getAsInt());
        String headUrl = user.get("headUrl").getAsString();
        // The avatar URL is the files address plus the key of the first stored file, the one the
        // upload created.
        assertEquals("http://files.example/files/" + Store.list("files").get(0).get("key").getAsString(), headUrl);
        // Fetching the URL proves the server kept exactly the picked bytes.
        try (InputStream in = new URL(headUrl).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }
    }
}

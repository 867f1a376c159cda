/*
 * Robolectric tests of the screens that publish a feed post (a "dynamic") and write an article.
 * Each test fills in the form, answers the picture or video picker with files written to the app's
 * files dir, taps publish, and then reads what the local test server stored. setUp starts the
 * server and logs in before each test so publishing has a user, and tearDown destroys each
 * activity opened with start. Helpers tap a view and then drain the main looper (click), build a
 * grid cell off-screen (row), report whether a progress dialog is showing (busy), and read back an
 * uploaded file's bytes (kept).
 */
package com.zalviren.sickonline.module.add.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.doctor.adapter.DynamicAdapter;
import com.zalviren.sickonline.module.doctor.bean.DoctorDynamics;
import com.zalviren.sickonline.module.doctor.ui.DynamicActiity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddScreensTest {

    /**
     * Activities started by a test, each taken down in tearDown.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.loginAs("13800000001", "123456");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Draining the main looper after the tap lets dialogs, adapter updates and posted callbacks
     * happen before the test reads the screen.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The screens show a ProgressDialog while a request runs, so "no such dialog showing" stands
     * for "nothing in flight"; dialogs that were dismissed are still in the shown list but fail
     * isShowing.
     */
    private static boolean busy() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static File picture(String name) throws IOException {
        // Writes a 30 by 20 PNG into the app's files dir, which the app can read back through a
        // file Uri.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** answers the picker the screen started last with the files; returns the picker's request */
    private static ShadowActivity.IntentForResult answer(Activity screen, File... files) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        ClipData clip = ClipData.newRawUri(null, Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Delivers RESULT_OK against the recorded request intent, so the screen's onActivityResult
        // sees the request code it used.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, picked);
        return request;
    }

    /** taps the entry of the picker menu, then answers the picker */
    private static ShadowActivity.IntentForResult pick(Activity screen, int menu, File... files) {
        // The picker menu is the latest dialog; menu is the id of the entry to tap in it.
        click(ShadowDialog.getLatestDialog().findViewById(menu));
        return answer(screen, files);
    }

    private static byte[] kept(String url) {
        // Strips the server's file URL prefix to get the key the upload is stored under, then
        // decodes the base64 data kept for it.
        String key = url.substring("http://files.example/files/".length());
        return Base64.getDecoder().decode(Store.find("files", "key", key).get("data").getAsString());
    }

    @Test
    public void dynamicWithPicturesIsUploadedPublishedAndShownInTheFeed() throws IOException {
        AddDynamicActivity add = start(AddDynamicActivity.class);
        // The screen loads something on open behind a progress dialog; taps before it closes could
        // be swallowed.
        TestServer.await(() -> !busy());
        ((EditText) add.findViewById(R.id.dynamic_content_edt)).setText("今天门诊很忙");
        // Toggles comments on; the stored post's isComment of 1 below comes from this tap.
        click(add.findViewById(R.id.comment_switch_button));
        RecyclerView grid = add.findViewById(R.id.dynamic_photo_recycler);
        File first = picture("first.png");
        File second = picture("second.png");

        // Cell 0 of the empty grid is the add cell, which opens the picker menu.
        click(row(grid, 0));
        Intent request = pick(add, R.id.menu3, first, second).intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // Two picked pictures give three cells.
        assertEquals(3, grid.getAdapter().getItemCount());
        click(add.findViewById(R.id.dynamic_publish_btn));
        // The screen finishes only after the uploads and the publish request succeed.
        TestServer.await(add::isFinishing);

        JsonObject post = Store.list("userDynamics").get(0);
        assertEquals("今天门诊很忙", post.get("content").getAsString());
        // Type 2 is what the screen sends for a post with pictures; the video test below expects
        // 3.
        assertEquals(2, post.get("type").getAsInt());
        assertEquals(1, post.get("isComment").getAsInt());
        assertEquals(0, post.get("isAdmire").getAsInt());
        assertEquals(2, post.getAsJsonArray("picUrls").size());
        // Checking the second URL against the second file shows the upload order follows the pick
        // order.
        assertArrayEquals(Files.readAllBytes(second.toPath()), kept(post.getAsJsonArray("picUrls").get(1).getAsString()));
        assertTrue(!busy());

        DynamicActiity feed = start(DynamicActiity.class);
        DynamicAdapter items = (DynamicAdapter) ((RecyclerView) feed.findViewById(R.id.doctor_type_recycler)).getAdapter();
        // The feed loads its page asynchronously, so wait for the first item before reading it.
        TestServer.await(() -> items.getCount() > 0);
        DoctorDynamics.DynamicInfosBean shown = items.getItem(0);
        assertEquals("今天门诊很忙", shown.getContent());
        // The author is the name of the user logged in by setUp.
        assertEquals("张晓明", shown.getAuthor());
        assertEquals(2, shown.getPicUrls().size());
    }

    @Test
    public void dynamicWithAPictureIsPublishedOnTheSecondTapAfterTheFirstFailed() throws IOException {
        AddDynamicActivity add = start(AddDynamicActivity.class);
        TestServer.await(() -> !busy());
        RecyclerView grid = add.findViewById(R.id.dynamic_photo_recycler);
        click(row(grid, 0));
        pick(add, R.id.menu3, picture("only.png"));
        // Drops the stored user so the first publish is refused for want of a login.
        UserHelper.clearCurrentUserInfo();
        click(add.findViewById(R.id.dynamic_publish_btn));
        TestServer.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The refused attempt must not have posted anything.
        assertTrue(Store.list("userDynamics").isEmpty());

        TestServer.loginAs("13800000001", "123456");
        click(add.findViewById(R.id.dynamic_publish_btn));
        TestServer.await(add::isFinishing);
        // One URL after the retry shows the picture was neither lost nor uploaded twice by the
        // failed first tap.
        assertEquals(1, Store.list("userDynamics").get(0).getAsJsonArray("picUrls").size());
    }

    @Test
    public void dynamicNeedsTextOrMediaAndTakesOneVideo() throws IOException {
        AddDynamicActivity add = start(AddDynamicActivity.class);
        TestServer.await(() -> !busy());
        // Publishing with neither text nor media is refused with a toast before any request.
        click(add.findViewById(R.id.dynamic_publish_btn));
        assertEquals("请输入动态内容", ShadowToast.getTextOfLatestToast());
        assertTrue(Store.list("userDynamics").isEmpty());

        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        // Writes a tiny file with an .mp4 name; its bytes are compared after upload below.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        RecyclerView grid = add.findViewById(R.id.dynamic_photo_recycler);
        click(row(grid, 0));
        pick(add, R.id.menu3, video);
        // After a video the grid has exactly one cell, so no add cell is left for more media.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.item_grid_video_tv).getVisibility());
        click(add.findViewById(R.id.dynamic_publish_btn));
        TestServer.await(add::isFinishing);

        JsonObject post = Store.list("userDynamics").get(0);
        // Type 3 marks a video post, and its URL goes into vedioUrls rather than picUrls.
        assertEquals(3, post.get("type").getAsInt());
        String url = post.getAsJsonArray("vedioUrls").get(0).getAsString();
        assertTrue(url.endsWith(".mp4"));
        assertArrayEquals(Files.readAllBytes(video.toPath()), kept(url));
    }

    @Test
    public void articleTakesACoverAndInsertsPhotosIntoItsText() throws IOException {
        AddArticleActivity article = start(AddArticleActivity.class);
        ImageView cover = article.findViewById(R.id.article_cover_iv);
        click(cover);
        // menu2 is the gallery entry here; the request asks for any image type.
        ShadowActivity.IntentForResult request = pick(article, R.id.menu2, picture("cover.png"));
        assertEquals("image/*", request.intent.getType());
        // Captured after the pick, so the wait below ends only once the cover image has loaded
        // asynchronously and replaced what was shown.
        Drawable placeholder = cover.getDrawable();
        TestServer.await(() -> cover.getDrawable() != placeholder);

        File first = picture("inside1.png");
        File second = picture("inside2.png");
        click(article.findViewById(R.id.widget_editor_photo));
        // The editor's photo button starts its own picker with request code 188, answered here
        // without a menu.
        assertEquals(188, answer(article, first, second).requestCode);
        Editable text = ((EditText) article.findViewById(R.id.widget_editor_text)).getText();
        // Splitting on the image marker gives one more piece than there are markers, as long as
        // text follows the last one, so two pictures give 2.
        assertEquals(2, text.toString().split("!\\[]\\(").length - 1);
        // Each inserted marker also carries an ImageSpan, so the pictures are drawn in the text
        // and not just written as markup.
        assertEquals(2, text.getSpans(0, text.length(), ImageSpan.class).length);
    }
}

/*
 * Drives the app under Robolectric with native graphics. After the server starts, the first screen
 * is set up and the main looper's clock runs two seconds ahead. The intent that screen recorded is
 * then used to build MainActivity by hand. After each step, show prints the visible texts and
 * saves a bitmap of the decor view.
 */
package com.zalviren.sickonline;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalviren.sickonline.module.main.MainActivity;
import com.zalviren.sickonline.module.main.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (not a test: run it with mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false):
 * the stand-in server, StartActivity, then MainActivity and each of its five tabs; prints the texts on screen and
 * writes a PNG of each screen under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServer.start();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        show("0-StartActivity", start);
        // Moving the looper's clock forward lets tasks posted with delays of up to two seconds
        // run; an Activity started then is only recorded, not launched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(start).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        show("1-MainActivity", main);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab is selected in turn, and settle gives the newly shown page time to load its
            // data before the capture.
            tabs.getTabAt(i).select();
            settle();
            // This relies on every tab having a custom view that contains R.id.tv_tab.
            TextView label = tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab);
            show("2-tab" + i + "-" + label.getText(), main);
        }
    }

    private static void settle() throws InterruptedException {
        // Idles the main looper and sleeps 50 ms in real time, 30 times (about 1.5 s), so replies
        // from network threads can post back and be processed.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        print(root);
        // The bitmap takes the decor view's laid-out size, which must be non-zero, since
        // Bitmap.createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start/" + name + ".png");
        // Creates target/start on first use; the result of mkdirs is not checked, so an existing
        // directory is fine.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    private static void print(View view) {
        // A hidden view or one with no visible area on screen is skipped along with its whole
        // subtree, so only text a user could see gets printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Texts come out in depth-first order, parents before children and siblings left to right
        // in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Covers WebViewActivity's loading and navigation. The URL from KEY_WEBURL is loaded with mixed
 * content never allowed, and a failed load swaps the WebView for an empty view with a retry
 * button. Retry reloads and brings the WebView back, and received titles that look like URLs do
 * not replace the shown title. The second test checks that opening the same URL again finishes the
 * earlier screen. It also checks that the back key goes back in page history while there is some,
 * instead of closing the screen.
 */
package com.zalviren.sickonline.web.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String URL = "http://app.example/doctor_online/h5/wap/tmpl/account/order_list.html?key=t&uid=1";

    private final List<ActivityController<WebViewActivity>> pages = new ArrayList<>();

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<WebViewActivity> page : pages) {
            page.pause().stop().destroy();
        }
    }

    /**
     * Each controller is recorded so tearDown can destroy every screen a test opened.
     */
    private WebViewActivity open(String url) {
        Intent intent = new Intent().putExtra(WebViewActivity.KEY_WEBURL, url);
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        pages.add(page);
        return page.get();
    }

    @Test
    public void opensTheUrlAndShowsErrorThenRetries() {
        WebViewActivity page = open(URL);
        WebView webView = page.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        View empty = page.findViewById(R.id.empty_view);
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        WebViewClient client = shadow.getWebViewClient();
        // The client callbacks are driven by hand in the order a failed load delivers them:
        // started, error, finished.
        client.onPageStarted(webView, URL, null);
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", URL);
        client.onPageFinished(webView, URL);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        View retry = empty.findViewById(R.id.widget_empty_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // From here on loads report success, so the reload started by retry completes normally.
        shadow.performSuccessfulPageLoadClientCallbacks();
        retry.performClick();
        // Retry brings the WebView back asynchronously, so the test waits for it to become visible
        // before checking the empty and refresh views.
        TestServer.await(() -> webView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.refresh_tv).getVisibility());

        shadow.getWebChromeClient().onReceivedTitle(webView, "我的订单");
        // A title that looks like a URL is ignored, so the earlier title stays on screen.
        shadow.getWebChromeClient().onReceivedTitle(webView, "http://app.example/x.html");
        assertEquals("我的订单", ((TextView) page.findViewById(R.id.widget_title_text)).getText().toString());
    }

    @Test
    public void oneScreenPerUrlAndBackWalksThePageHistory() {
        // Opening a second screen for the same URL finishes the first. Its controller is destroyed
        // and removed here so tearDown does not destroy it twice.
        WebViewActivity first = open(URL);
        WebViewActivity second = open(URL);
        assertTrue(first.isFinishing());
        pages.remove(0).pause().stop().destroy();
        WebViewActivity third = open(URL);
        assertTrue(second.isFinishing());
        assertFalse(third.isFinishing());

        ShadowWebView shadow = shadowOf((WebView) third.findViewById(R.id.webView));
        // With two history entries, the back key calls goBack once and the screen stays open.
        shadow.pushEntryToHistory(URL);
        shadow.pushEntryToHistory("http://app.example/doctor_online/h5/wap/tmpl/account/order_detail.html?id=7");
        third.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(third.isFinishing());
    }
}

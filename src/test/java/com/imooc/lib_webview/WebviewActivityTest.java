/*
 * Covers WebviewActivity in two ways. One test routes to it through ARouter, launches the captured
 * Intent, and checks the loaded URL and the JavaScript bridge registered under the name android.
 * The other launches it directly and asks its WebViewClient about same-site and off-site links.
 * Robolectric's WebView shadow records loads and registered interfaces rather than running pages,
 * so the bridge methods are called straight from Java.
 */
package com.imooc.lib_webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.imooc.lib_commin_ui.R;
import com.imooc.lib_webview.activity.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A web page opened as the settings and rule entries open one: by ARouter route with its URL.
 * The page talks to the app through JSInterface.
 */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @Test
    public void aRoutedPageLoadsItsUrlAndItsBridgeSetsTheTitleAndGoesBack() {
        String url = "https://app.example/rules/user.html";
        // from an Activity: ARouter keeps the Application of its first init, an earlier test's
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The route's Activity is started from host, so the started Intent is read from host's
        // shadow.
        ARouter.getInstance().build("/webview/browser_activity").withString("url", url).navigation(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), started.getComponent().getClassName());

        // The captured Intent carries the url extra, which is then expected as the last loaded
        // URL.
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, started).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        JSInterface bridge = (JSInterface) shadowOf(webView).getJavascriptInterface("android");
        bridge.setTitle("用户协议");
        // The title is checked only after idling the main looper, where the bridge's update is
        // expected to land.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // back(null) is expected to finish the Activity.
        bridge.back(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowserAwayFromTheBridge() {
        Intent page = new Intent(Intent.ACTION_VIEW).putExtra("url", "https://app.example/rules/user.html");
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, page).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // false means the WebView keeps a link on the same host itself, and no Activity is
        // started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://app.example/rules/privacy.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // true means the client took a link to another host and handed it on as an ACTION_VIEW
        // Intent with the URL as its data.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/offer.html"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/offer.html", browser.getDataString());
    }
}

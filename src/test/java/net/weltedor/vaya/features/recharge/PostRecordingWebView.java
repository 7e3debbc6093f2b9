/*
 * Shadows WebView so that postUrl stores its URL and body in static fields, which RechargeTest
 * reads after a top-up screen loads; each post replaces the previous values.
 */
package net.weltedor.vaya.features.recharge;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Keeps what a WebView posts, which the test WebView drops. */
@Implements(WebView.class)
public class PostRecordingWebView extends ShadowWebView {

    static String postedUrl;
    static byte[] postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = postData;
    }
}

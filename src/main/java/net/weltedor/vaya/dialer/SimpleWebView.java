/*
 * An activity whose whole content is a WebView built in code. Callers fill its intent with putUrl
 * and putJavaScriptEnabled before starting it.
 */
package net.weltedor.vaya.dialer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows one web page, given by the url extra. The flag extra switches JavaScript on.
 */
public class SimpleWebView extends Activity {

    private static final String EXTRA_URL = "EXTRA_URL";
    private static final String EXTRA_FLAG = "EXTRA_FLAG";

    public static void putUrl(Intent intent, String url) {
        intent.putExtra(EXTRA_URL, url);
    }

    public static void putJavaScriptEnabled(Intent intent, boolean enabled) {
        intent.putExtra(EXTRA_FLAG, enabled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Set before loadUrl, so the first page already runs with the chosen setting. Without the
        // flag extra, JavaScript stays off.
        webView.getSettings().setJavaScriptEnabled(getIntent().getBooleanExtra(EXTRA_FLAG, false));
        final String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a url extra the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}

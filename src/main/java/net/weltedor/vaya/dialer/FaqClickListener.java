/*
 * Click handler for the help screen. It starts SimpleWebView with the FAQ address as its url
 * extra. No JavaScript flag is set, so the page loads with JavaScript off.
 */
package net.weltedor.vaya.dialer;

import android.content.Intent;
import android.view.View;

/**
 * Opens the FAQ page in the app's web view.
 */
class FaqClickListener implements View.OnClickListener {

    static final String FAQ_URL = "https://api.example/faq";

    final HelpActivity activity;

    FaqClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SimpleWebView.class);
        SimpleWebView.putUrl(intent, FAQ_URL);
        activity.startActivity(intent);
    }
}

/*
 * Opens page pop-ups as child WebViews stacked inside the activity's main WebView and removes the
 * newest one when a page closes a window.
 */
package net.weltedor.vaya.features.recharge;

import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class TopUpChromeClient extends WebChromeClient {
	final TopUpActivity activity;
	
	TopUpChromeClient(TopUpActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onCreateWindow(final WebView view, boolean dialog,
			boolean userGesture, Message resultMsg) {
		activity.cookieSync.startSync();
		CookieManager.getInstance().setAcceptCookie(true);
		
		// The new view gets this same chrome client and its own TopUpWebViewClient, so its pop-ups
		// and exit links are handled alike; added last, it becomes the child that onKeyDown and
		// onCloseWindow treat as current.
		WebView newWebView = new WebView(activity.getActivityContext());
		newWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		newWebView.getSettings().setSupportMultipleWindows(true);
		newWebView.getSettings().setJavaScriptEnabled(true);
		newWebView.setWebChromeClient(this);
		newWebView.setWebViewClient(new TopUpWebViewClient(activity));
        activity.webView.addView(newWebView);
		// Handing the view back through the transport and sending the message lets the page load
		// into it; returning true tells WebView the window was created.
		WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
	    transport.setWebView(newWebView);
	    resultMsg.sendToTarget();
		
		return true;
	}
	
	@Override
	public void onCloseWindow(WebView window){
		// Always removes the last child, whichever window asked to close.
		activity.webView.removeViewAt(activity.webView.getChildCount() - 1);
	}
}

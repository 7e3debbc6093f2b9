/*
 * JavaScript bridge registered as cpjs on the recharge WebView; TopUpWebViewClient has each
 * finished page call onPageLoaded, which only logs the markup length, counting null as 0.
 */
package net.weltedor.vaya.features.recharge;

import android.webkit.JavascriptInterface;

import com.jalvatra.util.AppLog;

/**
 * Class is JavaScript interface to allow JS to interact with native code.
 */
public class TopUpJsBridge {
	final TopUpActivity activity;
	
	TopUpJsBridge(TopUpActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Called by the page script after each page load with the page's markup.
	 */
	@JavascriptInterface
	public void onPageLoaded(String html){
		AppLog.debug("TopUp page loaded: " + (html == null ? 0 : html.length()) + " chars");
	}
}

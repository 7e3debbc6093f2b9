/*
 * Web view client for the recharge pages: a URL containing #exit finishes the activity, a load
 * error sets the activity's hasError, and every other finished page passes its markup to the cpjs
 * bridge.
 */
package net.weltedor.vaya.features.recharge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvatra.util.AppLog;

class TopUpWebViewClient extends WebViewClient {
	final TopUpActivity activity;
	
	TopUpWebViewClient(TopUpActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading (WebView view, String url){
		boolean should = false;
		
		// Returning true for #exit keeps the WebView from loading that URL; all other URLs load
		// normally.
		if (url.contains("#exit")){//handles event triggered by #exit
			activity.finish();
			should = true;
		}
		
		return should;
	}
	
	@Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
		activity.hasError = true;
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	@Override
    public void onPageFinished(WebView view, String url){
		AppLog.debug("w onPagefinished poszedl url: " + url);
		if(url.contains("#exit")){
			activity.finish();
		} else {
			// The script wraps the html element's inner markup in head tags and passes it to
			// TopUpJsBridge.onPageLoaded.
			view.loadUrl("javascript:window.cpjs.onPageLoaded('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
		}
	}
}

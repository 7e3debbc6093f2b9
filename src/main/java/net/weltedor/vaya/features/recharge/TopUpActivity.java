/*
 * Web recharge screen that loads the recharge page into a WebView by posting the account login and
 * password as form data, with JavaScript, pop-up windows and cookies enabled. TopUpWebViewClient
 * and TopUpChromeClient handle navigation, errors and child windows, and the page calls back into
 * TopUpJsBridge under the name cpjs. hasError is set by the web view client on a load error and
 * cleared in onCreate and onResume; while set it keeps the back key from moving through page
 * history. Subclasses change the layout and web view setup through setupLayout and setupWebView,
 * which onCreate calls in a fixed order.
 */
package net.weltedor.vaya.features.recharge;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import net.weltedor.vaya.TitleBarActivity;
import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.balance.BalanceEvent;
import net.weltedor.vaya.features.balance.BalanceSource;

import org.apache.http.util.EncodingUtils;

/**
 * <p>Class handles recharge.<p>
 * Shares common functions for recharge with web payments.
 */
public class TopUpActivity extends TitleBarActivity{
	protected WebView webView;
	private Context context;
	CookieSyncManager cookieSync;
	boolean hasError;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hasError = false;
		// Requested before setupLayout sets the content, as window features must be.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		
		setupLayout();
		
		this.context = this;
		// Cookie syncing starts before the first load so the page's session cookies are kept;
		// TopUpChromeClient starts it again for each new window.
		cookieSync = CookieSyncManager.createInstance(this);
		cookieSync.startSync();
		CookieManager.getInstance().setAcceptCookie(true);
		
		//Create WebView
		webView = (WebView) findViewById(R.id.web_view_screen);
		webView.setWebViewClient(new TopUpWebViewClient(this));
		webView.setWebChromeClient(new TopUpChromeClient(this));
		// Called after the default chrome client is set, so a subclass can replace it, as
		// TopUpPopUp does.
		setupWebView();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(true);
	    
		TopUpJsBridge jsBridge = new TopUpJsBridge(this);
		// Exposed to pages as window.cpjs, the name the script injected by TopUpWebViewClient
		// calls.
		webView.addJavascriptInterface(jsBridge, "cpjs");
		
		webView.getSettings().setAppCacheEnabled(false);
		String login = VippieApplication.getAccountCredentials().getLogin();
		String password = VippieApplication.getAccountCredentials().getPassword();
		String url = "https://portal.shop.example/onlineshop/RechargeMobile.aspx?config=CommonClientConfig&referrer=androidDialer";
		// Both values are URL-encoded so characters such as & or = cannot split the form fields;
		// the body is sent as UTF-8 bytes.
		String postData = "login=" + Uri.encode(login) + "&password=" + Uri.encode(password);
		webView.postUrl(url, EncodingUtils.getBytes(postData, "UTF-8"));
		
		setScreenTitle(R.string.recharge_title);
	}
	
	/**
	 * Hook for subclasses, run from onCreate after the clients are set and before JavaScript is
	 * enabled.
	 */
	protected void setupWebView(){
		//Dummy
	}
	
	protected void setupLayout(){
		setContentView(R.layout.recharge_account);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		hasError = false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		//Browser going back, not activity
		WebView webDialog = (WebView) webView.getChildAt(webView.getChildCount() -1);
		if(webDialog == null){
			webDialog = webView;
		}
		// While hasError is set, the back key goes to the activity instead of page history.
		if(keyCode == KeyEvent.KEYCODE_BACK && (webDialog.canGoBack()) && (!hasError )){
			webDialog.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Asks the shared balance source, when there is one, to refresh so the new balance shows after
	 * a recharge; TopUpPopUp calls this from onDestroy.
	 */
	protected void refreshBalance(){
		BalanceSource balance = VippieApplication.getBalanceSource();
    	if(balance != null){
    		balance.refresh(BalanceEvent.REFRESH);
    	}
	}
}

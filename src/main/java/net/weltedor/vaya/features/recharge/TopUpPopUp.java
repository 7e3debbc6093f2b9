/*
 * Pop-up variant of TopUpActivity with its own layout, a close button, a status title and a
 * progress bar. It hooks into the base onCreate through setupLayout and setupWebView, then wires
 * the close button and title once the base setup is done. The balance is refreshed when the pop-up
 * is destroyed.
 */
package net.weltedor.vaya.features.recharge;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvatra.util.AppLog;

import net.weltedor.vaya.R;

/**
 * Class is used only for pop up recharge
 *
 */
public class TopUpPopUp extends TopUpActivity {
	ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		setupCloseButton();
		setStatusText();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		refreshBalance();
	}
	
	@Override
	protected void setupWebView(){
		// Runs inside the base onCreate after the default chrome client is set, so
		// PopUpChromeClient replaces TopUpChromeClient and this screen tracks progress but no
		// longer opens child windows.
		setupProgressBar();
		super.setupWebView();
	}
	
	private void setupProgressBar() {
		// Found here, during the base onCreate, because PopUpChromeClient reads progressBar on the
		// first progress event.
		progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
		webView.setWebChromeClient(new PopUpChromeClient(this));
	}
	
	private void setStatusText(){
		TextView statusText = (TextView) findViewById(R.id.call_status);
		statusText.setText(R.string.recharge_title);
	}
	
	@Override
	protected void setupLayout() {
		setContentView(R.layout.webview_popup);
	}
	
	private void setupCloseButton(){
		ImageView closeButton = (ImageView) findViewById(R.id.message_notification_close_btn);
		closeButton.setOnClickListener(createCloseListener());
	}
	
	private View.OnClickListener createCloseListener(){
		return new PopUpCloseListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		AppLog.debug("can go back?");
		// Unlike the base class, this checks only the main view's history and ignores hasError.
		if(keyCode == KeyEvent.KEYCODE_BACK && (webView.canGoBack())){
			AppLog.info("go back");
			webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}
}

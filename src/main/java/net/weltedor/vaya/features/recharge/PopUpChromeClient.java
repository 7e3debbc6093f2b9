/*
 * Drives the pop-up's progress bar from WebView load progress, showing it while a page loads and
 * hiding it when loading completes.
 */
package net.weltedor.vaya.features.recharge;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Handles progress bar update when {@link TopUpPopUp} is loaded
 *
 */
class PopUpChromeClient extends WebChromeClient {
	final TopUpPopUp activity;
	
	PopUpChromeClient(TopUpPopUp activity){
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(WebView view, int progress){
		// A hidden bar is shown again when a new load reports less than 100; at 100 the value is
		// set first and the bar then hidden, e.g. 40 shows the bar at 40.
		if(progress < 100 && activity.progressBar.getVisibility() == ProgressBar.GONE){
            activity.progressBar.setVisibility(ProgressBar.VISIBLE);
        }
        activity.progressBar.setProgress(progress);
        if(progress == 100) {
        	activity.progressBar.setVisibility(ProgressBar.GONE);
        }
	}
}

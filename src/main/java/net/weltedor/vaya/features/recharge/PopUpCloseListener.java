/*
 * Click listener that finishes the given TopUpPopUp, whose onDestroy then refreshes the balance.
 */
package net.weltedor.vaya.features.recharge;

import android.view.View;

/**
 * <p>Listener responsible for closing the pop up when clicked.</p>
 * Used in popup recharge
 */
class PopUpCloseListener implements View.OnClickListener{
	final TopUpPopUp activity;
	
	PopUpCloseListener(TopUpPopUp activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v){
		activity.finish();
	}

}

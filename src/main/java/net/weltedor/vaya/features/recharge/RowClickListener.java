/*
 * Click listener that remembers a row position and passes it to the adapter's activity through
 * onProductSelected, which starts the purchase for that row.
 */
package net.weltedor.vaya.features.recharge;

import android.view.View;

class RowClickListener implements View.OnClickListener{
	
	final RechargeListAdapter adapter;
	final int position;
	
	RowClickListener(final RechargeListAdapter adapter, final int position){
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		adapter.activity.onProductSelected(position);
	}

}

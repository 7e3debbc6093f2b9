/*
 * Click handler for a row's edit button that passes the row's DidNumber to the adapter's
 * DidNumberListener through onEditNumber.
 */
package net.weltedor.vaya.features.did;

import android.view.View;

class RemoveNumberClickListener implements View.OnClickListener {
	final DidNumberAdapter adapter;
	final DidNumber        number;

	RemoveNumberClickListener(DidNumberAdapter adapter, DidNumber number) {
		this.adapter = adapter;
		this.number  = number;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onEditNumber(number);
	}

}

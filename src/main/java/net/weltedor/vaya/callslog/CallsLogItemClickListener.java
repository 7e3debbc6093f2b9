/*
 * Passes the tapped row's position to openEntries on the calls log screen; the adapter id is not
 * used.
 */
package net.weltedor.vaya.callslog;

import android.view.View;
import android.widget.AdapterView;

class CallsLogItemClickListener implements AdapterView.OnItemClickListener {
	final CallsLogActivity activity;

	CallsLogItemClickListener(CallsLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.openEntries(position);
	}
}

package net.weltedor.vaya.contacts;

import android.view.View;

import com.jalvatra.calllog.CallLogManager;
import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.util.AppLog;

/**
 * Removes the call log entry it was built for from the adapter on each click.
 */
class RemoveButtonListener implements View.OnClickListener {
    final ContactInfoActivity activity;
    final CallLogManager adapter;
    final CallLogEntry entry;

    RemoveButtonListener(ContactInfoActivity activity, CallLogManager adapter, CallLogEntry entry) {
        this.activity = activity;
        this.adapter = adapter;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        AppLog.info("ContactInfoActivity: on btn remove Entry");

        adapter.removeEntry(entry);
    }
}

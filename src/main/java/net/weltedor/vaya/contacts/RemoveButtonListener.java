package net.weltedor.vaya.contacts;

import android.view.View;

import com.jalvatra.calllog.CallLogManager;
import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.util.AppLog;

/**
 * Removes the call log entry it was built for through the call log manager on each click.
 */
class RemoveButtonListener implements View.OnClickListener {
    final ContactInfoActivity activity;
    final CallLogManager manager;
    final CallLogEntry entry;

    RemoveButtonListener(ContactInfoActivity activity, CallLogManager manager, CallLogEntry entry) {
        this.activity = activity;
        this.manager = manager;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        AppLog.info("ContactInfoActivity: on btn remove Entry");

        manager.removeEntry(entry);
    }
}

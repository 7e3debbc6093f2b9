/*
 * Call log adapter used on the contact info screen. Each row's click listener comes from the
 * activity's createCallLogClickListener, which is given the activity's call log manager.
 */
package net.weltedor.vaya.contacts;

import android.content.Context;
import android.view.View;

import com.jalvatra.calllog.CallLogEntry;

import net.weltedor.vaya.callslog.EditableCallLogAdapter;

class ContactCallLogRow extends EditableCallLogAdapter {
    final ContactInfoActivity activity;

    ContactCallLogRow(ContactInfoActivity activity, Context context) {
        super(context);
        this.activity = activity;
        
    }

    @Override
    public View.OnClickListener createClickListener(CallLogEntry entry) {
        return activity.createCallLogClickListener(entry, activity.callLogManager);
    }
}

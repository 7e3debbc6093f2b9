/*
 * Opens the conversation of a tapped thread row.
 */
package net.weltedor.vaya.messages;

import android.view.View;
import android.widget.AdapterView;

import com.jalvatra.messaging.MessageThread;

class ThreadItemClickListener implements AdapterView.OnItemClickListener {

    final MsgThreadsActivity activity;

    ThreadItemClickListener(MsgThreadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the list's own adapter and cast, so that adapter must hold
        // MessageThread objects.
        activity.openMessages((MessageThread) parent.getItemAtPosition(position));
    }
}

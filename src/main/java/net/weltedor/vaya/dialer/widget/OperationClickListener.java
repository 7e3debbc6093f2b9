/*
 * Reports the id of the clicked operation key to the owning IncomingCallOperations' listener, and
 * does nothing while none is set.
 */
package net.weltedor.vaya.dialer.widget;

import android.view.View;

class OperationClickListener implements View.OnClickListener {

    final IncomingCallOperations operations;

    OperationClickListener(IncomingCallOperations operations) {
        this.operations = operations;
    }

    @Override
    public void onClick(View v) {
        if (operations.listener != null) {
            operations.listener.onOperationSelected(v.getId());
        }
    }
}

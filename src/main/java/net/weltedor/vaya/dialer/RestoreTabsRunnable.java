/*
 * Runnable that starts the dialer tabs activity with the restore action. It first resets the
 * application's state if a reset is pending.
 */
package net.weltedor.vaya.dialer;

import android.content.Intent;

import net.weltedor.vaya.DialerTabsActivity;
import net.weltedor.vaya.VippieApplication;

/**
 * Brings the tabs activity back to the front.
 */
class RestoreTabsRunnable implements Runnable {
    /**
     * Activity we are running on.
     */
    final HostActivity owner;

    RestoreTabsRunnable(final HostActivity activity) {
        this.owner = activity;
    }
    
    @Override
    public void run() {
        // The reset runs before the intent is sent, so the tabs activity never starts while a
        // reset is still pending.
        if (VippieApplication.isResetPending()) {
            VippieApplication.resetState();
        }
        // Explicit intent with the restore action and the new-task flag, started from the host
        // activity.
        Intent restoreTabsIntent = new Intent(owner, DialerTabsActivity.class)
                .setAction("ACTION_RESTORE")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.startActivity(restoreTabsIntent);
    }
}

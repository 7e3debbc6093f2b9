/*
 * Factory that GlobalDialog calls once, passing itself as the Context, to build the dialog, plus
 * an optional dismissal hook.
 */
package net.weltedor.vaya.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds a dialog for GlobalDialog, which shows it without an Activity of the caller's.
 */
public interface DialogProvider {

    Dialog createDialog(Context context);

    /**
     * Told when the dialog closes; may be null.
     */
    DialogInterface.OnDismissListener getOnDismissListener();
}

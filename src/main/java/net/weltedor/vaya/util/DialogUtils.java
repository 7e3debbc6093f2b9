/*
 * Applies the resize soft-input mode to an Activity's window.
 */
package net.weltedor.vaya.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window setup shared by the input dialogs.
 */
public class DialogUtils {

    /**
     * The screen shrinks above the keyboard, so the dialog's fields stay visible while typing.
     */
    public static void setupDialogWindow(Activity activity) {
        // Affects the given activity's whole window until changed again, not just one dialog.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}

/*
 * Shows a provider's dialog through a throwaway Activity. show parks the provider in a static
 * field and starts the screen. onCreate takes the provider, builds the dialog and shows it, and a
 * dismiss listener finishes the screen.
 */
package net.weltedor.vaya.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.jalvatra.util.AppLog;

import net.weltedor.vaya.VippieApplication;

/**
 * A translucent Activity that shows one provider's dialog, for code that has no Activity in hand.
 * It finishes when the dialog closes.
 */
public class GlobalDialog extends Activity {

    private static DialogProvider pendingProvider;

    private Dialog dialog;

    public static void show(DialogProvider provider) {
        synchronized (GlobalDialog.class) {
            pendingProvider = provider;
        }
        Intent intent = new Intent(VippieApplication.getInstance(), GlobalDialog.class);
        // NEW_TASK is required when starting an Activity from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VippieApplication.getInstance().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogProvider provider;
        synchronized (GlobalDialog.class) {
            provider = pendingProvider;
            // Only one provider is held: two shows before creation leave the later one here, and
            // the second screen finds null and finishes.
            pendingProvider = null;
        }
        if (provider == null) {
            AppLog.warn("GlobalDialog: no dialog to show");
            finish();
            return;
        }
        dialog = provider.createDialog(this);
        dialog.setOnDismissListener(new GlobalDialogDismissListener(this, provider.getOnDismissListener()));
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            // Detached first, so destroying the screen neither calls finish again nor tells the
            // provider's listener.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        super.onDestroy();
    }
}

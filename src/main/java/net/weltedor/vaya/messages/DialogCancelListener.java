/*
 * Click listener that only dismisses the dialog it was built with; usable for any Dialog's cancel
 * button.
 */
package net.weltedor.vaya.messages;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {

    final Dialog dialog;

    DialogCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}

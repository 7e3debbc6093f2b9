/*
 * Shows the alert dialog given at construction each time the view is clicked. The stored activity
 * is not used by the click.
 */
package net.weltedor.vaya.features.profile;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class ShowDialogClickListener implements OnClickListener {

    final MyProfileActivity activity;
    final AlertDialog dialog;
    
    ShowDialogClickListener(MyProfileActivity activity, AlertDialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }
    
    public void onClick(View v) {
        dialog.show();
    }
}

/*
 * Turns status codes carried in Message.what into user feedback on the profile activity. Codes 409
 * and 410 map to email errors, and -1 maps to an ID error that names the app. Any other code is
 * ignored without a message.
 */
package net.weltedor.vaya.features.profile;

import android.os.Handler;
import android.os.Message;

import net.weltedor.vaya.R;

class ProfileHandler extends Handler {

    final MyProfileActivity activity;
    
    ProfileHandler(MyProfileActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Code 409 clears the email view and the dialog field, reopens the dialog and shows a
        // toast. This happens only while the activity is resumed; otherwise the message is
        // dropped.
        case 409:
            if (activity.resumed) {
                activity.emailView.setText(null);
                activity.emailDialog.setEmail(null);
                activity.setEmailDialogVisible(true);
                activity.showToastResource(R.string.profile_error_email_used);
            }
            break;
        case 410:
            activity.showToastResource(R.string.profile_error_email_wrong);
            break;
        case -1:
            // The ID error resource is a format string, and the app name is filled into it.
            String errorString = String.format(activity.getString(R.string.profile_error_id_error), activity.getString(R.string.app_name));
            activity.showToast(errorString);
            break;
        }
    }

}

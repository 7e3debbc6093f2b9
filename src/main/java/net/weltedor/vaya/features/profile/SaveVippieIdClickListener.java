/*
 * Copies the trimmed email from the dialog into the profile and the email view, then closes the
 * dialog. A SaveEmailTask starts only when the profile reports that it changed. Because getEmail
 * trims, leading and trailing spaces never reach the profile.
 */
package net.weltedor.vaya.features.profile;

import android.view.View;
import android.view.View.OnClickListener;

class SaveVippieIdClickListener implements OnClickListener {

    final MyProfileActivity activity;
    
    SaveVippieIdClickListener(MyProfileActivity activity){
        this.activity = activity;
    }
    
    public void onClick(View v) {
        String newEmail = activity.emailDialog.getEmail();
        activity.userProfile.setEmail(newEmail);
        activity.emailView.setText(newEmail);
        activity.emailDialog.dismiss();
        
        if (activity.userProfile.isChanged()) {
            new SaveEmailTask(activity).execute();
        }
    }

}

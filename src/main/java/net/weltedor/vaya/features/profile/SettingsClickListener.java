package net.weltedor.vaya.features.profile;

import android.view.View;
import android.view.View.OnClickListener;

import net.weltedor.vaya.VippieApplication;
import com.jalvatra.account.AccountCredentials;

/**
 * Starts editing the status with the current application settings.
 */
class SettingsClickListener implements OnClickListener {

    final MyProfileActivity activity;
    
    SettingsClickListener(MyProfileActivity activity){
        this.activity = activity;
    }
    
    public void onClick(View v) {
        // Settings are read on each click, so the latest values are used.
        AccountCredentials set = VippieApplication.getAccountCredentials();
        activity.editStatus(activity.statusEdit, set);
    }
}

/*
 * Opens DetailsActivity with the current user profile under the extra key extraUserProfile. It is
 * started for a result with request code 6, which the activity's result handling has to match.
 */
package net.weltedor.vaya.features.profile;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class EditDetailsClickListener implements OnClickListener {
    
    final MyProfileActivity activity;
    
    EditDetailsClickListener(MyProfileActivity activity){
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity.context, DetailsActivity.class);
        intent.putExtra("extraUserProfile", activity.userProfile);
        activity.startActivityForResult(intent, 6);
    }

}

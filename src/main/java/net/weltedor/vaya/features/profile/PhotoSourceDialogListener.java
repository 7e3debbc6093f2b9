/*
 * Handles the photo source choice: item 0 launches the camera and every other index launches the
 * gallery.
 */
package net.weltedor.vaya.features.profile;

import android.content.DialogInterface;

class PhotoSourceDialogListener implements DialogInterface.OnClickListener {

    final MyProfileActivity activity;

    PhotoSourceDialogListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                activity.launchCamera();
                break;
            // This is a default branch, not a case for item 1, so any index other than 0,
            // including a negative one, opens the gallery.
            default:
                activity.launchGallery();
                break;
        }
    }
}

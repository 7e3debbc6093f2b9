/*
 * Runnable that fills the contact screen's avatar view only while that view is still empty. A
 * non-null bitmap is shown center-cropped over a transparent background, and a null bitmap falls
 * back to the round contact icon.
 */
package net.weltedor.vaya.contacts;

import android.graphics.Bitmap;
import android.widget.ImageView;

import net.weltedor.vaya.R;

class AvatarUpdater implements Runnable {
    final ContactInfoActivity activity;
    final Bitmap bitmap;

    AvatarUpdater(ContactInfoActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    // only fills the avatar view if nothing is shown in it yet
    @Override
    public void run() {
        if (activity.avatarImage.getDrawable() == null) {
            if (bitmap != null) {
                activity.avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                activity.avatarImage.setImageBitmap(bitmap);
                // Replaces the view's background with the transparent color resource, so nothing
                // is drawn behind the cropped photo.
                activity.avatarImage.setBackgroundDrawable(activity.context.getResources().getDrawable(R.color.transparent));
            } else {
                activity.avatarImage.setImageDrawable(activity.context.getResources().getDrawable(R.drawable.ic_contact_round));
            }
        }
    }
}

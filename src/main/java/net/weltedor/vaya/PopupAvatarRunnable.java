/*
 * Loads the stored avatar and shows it in the popup's avatar image.
 */
package net.weltedor.vaya;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import net.weltedor.vaya.features.profile.AvatarStore;

/**
 * Puts the refreshed avatar into the More popup on the main thread; without one the default image
 * stays.
 */
class PopupAvatarRunnable implements Runnable {

	final DialerTabsActivity activity;
	final View popup;

	PopupAvatarRunnable(DialerTabsActivity activity, View popup) {
		this.activity = activity;
		this.popup = popup;
	}

	@Override
	public void run() {
		Bitmap avatar = AvatarStore.loadAvatar();
		ImageView image = (ImageView) popup.findViewById(R.id.avatar_image);
		// If either is missing the image is left as it is; a popup without avatar_image yields
		// null here.
		if (avatar != null && image != null) {
			// Center-crop fills the view even when the avatar's aspect ratio differs.
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageBitmap(avatar);
		}
	}
}

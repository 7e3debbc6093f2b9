/*
 * Bridges an image load to the UI thread: setPhoto stores a non-null bitmap and posts this object
 * to the activity's handler, and run shows the stored bitmap, cropped to fill, in the avatar view.
 * After cancel, later bitmaps are ignored, though a run already posted still executes.
 */
package net.weltedor.vaya.contacts;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jalvatra.contacts.PhoneNumber;

import net.weltedor.vaya.R;
import net.weltedor.vaya.util.ImageLoadCallback;
import com.jalvatra.util.AppLog;

class ContactInfoPhotoLoader implements Runnable, ImageLoadCallback {

	private Bitmap photo;
	private boolean cancelled;

	final ContactInfoActivity activity;

	ContactInfoPhotoLoader(ContactInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageLoaded(Object id, Bitmap bitmap) {
		// The load id must be a PhoneNumber, or the cast throws.
		setPhoto((PhoneNumber) id, bitmap);
	}

	public void setPhoto(PhoneNumber id, Bitmap bitmap) {
		if (!cancelled && bitmap != null) {
			photo = bitmap;

			activity.uiHandler.post(this);
		}

	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		activity.avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		activity.avatarImage.setImageBitmap(photo);
		activity.avatarImage
				.setBackgroundDrawable(activity.context.getResources().getDrawable(
						R.color.transparent));
		AppLog.verbose("Bitmap exist in callback");
	}
}

/*
 * Avatar retriever for a single ImageView. A loaded bitmap goes through the owning ImageLoader's
 * setBitmap, and a null bitmap shows the unknown-caller image on a circular background.
 */
package net.weltedor.vaya.contacts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import net.weltedor.vaya.R;

class ImageViewAvatarRetriever extends ContactAvatarRetriever {
    final ImageLoader owner;
    private ImageView imageView;

    public ImageViewAvatarRetriever(ImageLoader owner, String uri,
                                    UriValidator validator, Activity parent, Handler handler,
                                    ImageView imageView) {
        super(uri, validator, parent, handler);
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    protected void onBitmapReady(Bitmap image) {
        if (image != null) {
            owner.setBitmap(imageView, image);
        } else {
            imageView.setImageResource(R.drawable.calling_unknown_image);
            // The circular background is set only on the fallback path; the bitmap path leaves the
            // view's background to the owner's setBitmap.
            imageView.setBackgroundDrawable(imageView.getResources().getDrawable(R.drawable.avatar_bg_circle));
        }
    }
}

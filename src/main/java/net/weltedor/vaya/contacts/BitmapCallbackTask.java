/*
 * Hands a retrieved avatar bitmap, with the inherited uri, to an AvatarListener, and keeps a
 * reference to its ImageLoader parent.
 */
package net.weltedor.vaya.contacts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

class BitmapCallbackTask extends ContactAvatarRetriever {

	final ImageLoader parent;
	
	private AvatarListener callback;
	
	public BitmapCallbackTask(ImageLoader parent, String url, UriValidator uriValidator, Activity activity, Handler handler, AvatarListener callback) {
		super(url, uriValidator, activity, handler);
		this.parent = parent;
		this.callback = callback;
	}
	
	@Override
	protected void onBitmapReady(Bitmap bitmap) {
		callback.onAvatarReady(uri, bitmap);
	}
}

/*
 * Caches avatars by URI behind synchronized methods. Bitmaps are held through soft references, so
 * the garbage collector may reclaim them, and URIs reported with no bitmap are remembered as
 * missing. Lookups of missing or reclaimed entries return the placeholder, and onBitmapMissing is
 * the hook a subclass overrides to react.
 */
package net.weltedor.vaya.contacts;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;

public class BitmapCache implements AvatarListener {
	private final HashMap bitmaps = new HashMap();
	private final HashSet missing = new HashSet();

	protected void onBitmapMissing(String uri) {
		
	}

	@Override
	synchronized public void onAvatarReady(String uri, Bitmap bitmap) {
		if (bitmap != null) {
			Reference ref = createReference(bitmap);
			bitmaps.put(uri, ref);
		}
		else {
			missing.add(uri);
		}
	}
	
	private Reference createReference(Bitmap bitmap) {
		return new SoftReference(bitmap);
	}
	
	protected Bitmap getPlaceholder() {
		return null;
	}

	synchronized public Bitmap getBitmap(String uri) {
		// Missing is checked first, so a URI once reported with null keeps getting the
		// placeholder, with no hook call, even after a bitmap arrives.
		if (missing.contains(uri)) {
			return getPlaceholder();
		}

		Object obj = bitmaps.get(uri);

		if (obj != null) {
			Reference ref = (Reference) obj;
			
			Bitmap bitmap = (Bitmap) ref.get();
			
			if (bitmap != null)
				return bitmap;
		}

		onBitmapMissing(uri);

		return getPlaceholder();
	}
}

/*
 * Connects image loading to the chat list adapter.
 */
package net.weltedor.vaya.messages.widget;

import android.graphics.Bitmap;

import net.weltedor.vaya.util.ImageLoadCallback;

/**
 * A contact avatar that finished loading refreshes the rows, so the next bind shows it.
 */
class AvatarListener implements ImageLoadCallback
{
	final MessagesListAdapter adapter;

	AvatarListener(MessagesListAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onImageLoaded(Object object, Bitmap bitmap)
	{
		// Both arguments are ignored: every finished load makes the same adapter call with null
		// and 0.
		adapter.onContactUpdated(null, 0);
	}
}

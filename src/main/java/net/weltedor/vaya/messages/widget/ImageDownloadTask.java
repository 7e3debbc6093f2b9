/*
 * Fetches an image or its thumbnail in the background for the message list. doInBackground unpacks
 * five string parameters and asks the attachment manager for the image under the account login's
 * directory. onPostExecute then runs on the UI thread: it registers the saved file with the media
 * scanner and refreshes the adapter so the row binds again with the file present.
 */
package net.weltedor.vaya.messages.widget;

import android.os.AsyncTask;

import java.io.File;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.util.StringUtils;

import com.jalvatra.util.AppLog;

class ImageDownloadTask extends AsyncTask
{
	final MessagesListAdapter adapter;
	
	ImageDownloadTask(MessagesListAdapter adapter) 
	{
		this.adapter = adapter;
	}
	
	@Override
	protected Object doInBackground(Object... params) 
	{
		return downloadImage((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) 
	{
		onImageDownloaded((String) result);
	}

	/**
	 * Parameters must come in this order: media id, width, height, local file name, key. The
	 * adapter passes 0, 0 for a full image and 50, 50 for a thumb_ file. A non-numeric id or size
	 * throws in the background thread.
	 */
	protected String downloadImage(String... params)
	{
		String dir = VippieApplication.getAccountCredentials().getLogin();
		String mediaId = params[0];
		int width = Integer.parseInt(params[1]);
		int height = Integer.parseInt(params[2]);
		String fileName = params[3];
		String mediaKey = params[4];

		String result = VippieApplication.getAttachmentManager().downloadImage(dir, Long.parseLong(mediaId), width, height, mediaKey);

		// A non-empty manager result becomes the local file name, so onImageDownloaded can find
		// the file. An empty or null result passes through unchanged and is logged as an error.
		return !StringUtils.isEmpty(result) ? fileName : result;
	}

	protected void onImageDownloaded(String result) 
	{
		super.onPostExecute(null);

		if (!StringUtils.isEmpty(result)) 
		{
			// The file is looked up in the same attachments folder the adapter binds from, so its
			// existence check matches what the next bind will see.
			File f = new File("/sdcard/Vippie/attachments/", result);

			if (f.exists())
			{
				adapter.scanMedia(f, "image/jpg");
				adapter.notifyDataSetChanged();
			}
		} 
		else
		{
			AppLog.error("Image downloading error sth");
		}
	}
}

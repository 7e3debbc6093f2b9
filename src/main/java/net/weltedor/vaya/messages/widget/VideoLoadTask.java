/*
 * Same flow as the audio task, for video. The background step downloads through the attachment
 * manager with the media id and key from the parameters and returns the local file name. The
 * UI-thread step refreshes the adapter only if that file now exists.
 */
package net.weltedor.vaya.messages.widget;

import android.os.AsyncTask;

import java.io.File;

import net.weltedor.vaya.VippieApplication;

class VideoLoadTask extends AsyncTask
{
	final MessagesListAdapter adapter;
	
	VideoLoadTask(MessagesListAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	protected Object doInBackground(Object... params) 
	{
		return downloadVideo((String[]) params);

	}

	@Override
	protected void onPostExecute(Object result) 
	{
		notifyIfFileReady((String) result);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

	}

	/**
	 * Parameters must come in the order id, key, name. A non-numeric id throws
	 * NumberFormatException in the background thread.
	 */
	protected String downloadVideo(String... params) 
	{
		String directory = VippieApplication.getAccountCredentials().getLogin();
		String mediaId = params[0];
		String mediaKey = params[1];

		VippieApplication.getAttachmentManager().downloadAttachment(directory, Long.parseLong(mediaId), mediaKey);

		return params[2];
	}

	protected void notifyIfFileReady(String fileName) 
	{
		super.onPostExecute(null);

		File f = new File("/sdcard/Vippie/attachments/", fileName);

		if (f.exists())
		{
			adapter.notifyDataSetChanged();
		}
	}
}

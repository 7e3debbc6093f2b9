/*
 * Downloads an audio attachment off the UI thread, then refreshes the adapter if the file is now
 * in the attachments folder. The parameters are media id, key and local file name. The name is
 * returned unchanged for the post step.
 */
package net.weltedor.vaya.messages.widget;

import android.os.AsyncTask;

import java.io.File;

import net.weltedor.vaya.VippieApplication;

class MusicLoadTask extends AsyncTask
{
	final MessagesListAdapter adapter;
	
	MusicLoadTask(MessagesListAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	protected Object doInBackground(Object... params) 
	{
		return downloadAudio((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		notifyIfFileReady((String) result);
	}

	protected String downloadAudio(String... params)
	{
		String directory = VippieApplication.getAccountCredentials().getLogin();
		String mediaId = params[0];
		String mediaKey = params[1];

		// The call's result is not used. Success is judged only by whether the file exists
		// afterwards.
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

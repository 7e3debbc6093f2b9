/*
 * Click handler for an attachment's download button. It holds the local file name, the media type
 * code (0 image, 1 video, 2 audio), the media id and the key, and passes all of them to the
 * adapter's downloadAttachment.
 */
package net.weltedor.vaya.messages.widget;

import android.view.View;

class DownloadClickListener implements View.OnClickListener 
{
	final MessagesListAdapter adapter;
	final String fileName;
	final int clickType;
	final String mediaId;
	final String mediaKey;
	
	DownloadClickListener(MessagesListAdapter adapter, String fn, int type, String id, String key)
	{
		this.adapter = adapter;
		this.fileName = fn;
		this.clickType = type;
		this.mediaId = id;
		this.mediaKey = key;
	}
	
	@Override
	public void onClick(View v) 
	{
		adapter.downloadAttachment(fileName, clickType, mediaId, mediaKey);	
	}
}

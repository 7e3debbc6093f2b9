/*
 * Click handler for an attachment's view button. It passes the stored local file name and media
 * type code (0 image, 1 video, 2 audio) to the adapter's openAttachment.
 */
package net.weltedor.vaya.messages.widget;

import android.view.View;

class OpenAttachmentClickListener implements View.OnClickListener
{
	final MessagesListAdapter adapter;
	final String fileName;
	final int clickType;
	
	OpenAttachmentClickListener(MessagesListAdapter adapter, String fn, int type)
	{
		this.adapter = adapter;
		this.fileName = fn;
		this.clickType = type;
	}
	
	@Override
	public void onClick(View v) 
	{
		adapter.openAttachment(fileName, clickType);
	}		
}

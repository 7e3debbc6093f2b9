/*
 * Redraws the adapter's list when it receives message code 0 and ignores every other code. This
 * lets callbacks request a refresh by posting a message.
 */
package net.weltedor.vaya.messages.widget;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler
{

	final MessagesListAdapter adapter;
	
	RefreshHandler(MessagesListAdapter adapter) 
	{
		this.adapter = adapter;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		switch (msg.what)
		{
		case 0:
			adapter.notifyDataSetChanged();
			break;
		}
	}

}

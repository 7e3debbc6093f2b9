/*
 * A ListView that owns a MessageThreadsAdapter created in its constructor and forwards thread
 * data, avatar callbacks and redraw requests to it.
 */
package net.weltedor.vaya.messages.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.jalvatra.messaging.MessageThread;

import java.util.List;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.util.ImageLoadCallback;

/**
 * The list of conversations, one row per thread of the message store.
 */
public class MessageThreadsList extends ListView
{
	private final MessageThreadsAdapter threadsAdapter;

	public MessageThreadsList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		threadsAdapter = new MessageThreadsAdapter(context);
		setAdapter(threadsAdapter);
	}

	public void setImageReadyCallback(ImageLoadCallback callback)
	{
		threadsAdapter.setImageCallback(callback);
	}

	/**
	 * Reads the threads from the store again, on the calling thread.
	 */
	public void reloadItems()
	{
		setThreads(VippieApplication.getMessageStore().getThreads());
	}

	public void setThreads(List threads)
	{
		// The adapter copies the list, so later changes to the argument do not show.
		threadsAdapter.setThreads(threads);
	}

	/**
	 * Replaces the thread at a position; null removes it.
	 */
	public void updateItem(int position, MessageThread thread)
	{
		threadsAdapter.updateItem(position, thread);
	}

	public void refresh()
	{
		// Only rebinds rows: the data is not reread, so store changes show only after setThreads,
		// updateItem or reloadItems.
		threadsAdapter.notifyDataSetChanged();
	}
}

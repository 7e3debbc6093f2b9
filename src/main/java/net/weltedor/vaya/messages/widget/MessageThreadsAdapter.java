/*
 * Keeps its own copy of the thread list, fed whole by setThreads or one thread at a time by
 * updateItem. getView binds each row from the thread, its last message and the contact repository.
 * Both mutators end with notifyDataSetChanged, so the list redraws from the changed copy.
 */
package net.weltedor.vaya.messages.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvatra.contacts.Contact;
import com.jalvatra.messaging.ChatMessage;
import com.jalvatra.messaging.MessageThread;

import java.util.ArrayList;
import java.util.List;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.messages.MessageTextCodec;
import net.weltedor.vaya.util.DateUtils;
import net.weltedor.vaya.util.ImageLoadCallback;

/**
 * Rows of the thread list: the peer's avatar and name, the last message, its date and the number
 * of unread messages.
 */
class MessageThreadsAdapter extends BaseAdapter
{
	final Context context;
	private final LayoutInflater inflater;
	/**
	 * Starts empty, so getCount is 0 before the first setThreads.
	 */
	private List threads = new ArrayList();
	private ImageLoadCallback imageCallback;

	MessageThreadsAdapter(Context context)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	void setImageCallback(ImageLoadCallback callback)
	{
		this.imageCallback = callback;
	}

	void setThreads(List threads)
	{
		// Copied so that updateItem can insert and remove without changing the caller's list.
		this.threads = new ArrayList(threads);
		notifyDataSetChanged();
	}

	void updateItem(int position, MessageThread thread)
	{
		// A position equal to size is allowed and appends; anything outside 0..size is ignored.
		if (position < 0 || position > threads.size())
		{
			return;
		}
		if (thread == null)
		{
			if (position < threads.size())
			{
				threads.remove(position);
			}
		}
		else
		{
			// The thread leaves its old row and takes its new position: no other row is overwritten.
			for (int i = 0; i < threads.size(); i++)
			{
				MessageThread shown = (MessageThread) threads.get(i);
				// A thread is matched by type and address, not by object identity.
				if (shown.getType() == thread.getType() && shown.getAddress().equals(thread.getAddress()))
				{
					threads.remove(i);
					break;
				}
			}
			// Clamped because the removal above may shrink the list. With [A, B, C], updateItem(2,
			// B2) removes B to give [A, C], then inserts at min(2, 2) = 2, giving [A, C, B2].
			// updateItem(3, B2) ends the same way.
			threads.add(Math.min(position, threads.size()), thread);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return threads.size();
	}

	@Override
	public Object getItem(int position)
	{
		return threads.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Row ids are positions, so they change whenever rows move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Rows are recycled, so every field below is set on each bind, including empty text and
		// the hidden unread badge.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.messages_thread_row, parent, false);
		}
		MessageThread thread = (MessageThread) getItem(position);
		ChatMessage last = thread.getLastMessage();

		((TextView) convertView.findViewById(R.id.messages_thread_row_name))
				.setText(VippieApplication.getDisplayName(thread.getAddress()));
		TextView text = (TextView) convertView.findViewById(R.id.messages_thread_row_text);
		TextView date = (TextView) convertView.findViewById(R.id.messages_thread_row_date);
		if (last != null)
		{
			text.setText(MessageTextCodec.decode(last.getBody()));
			date.setText(DateUtils.formatDate(context, last.getDate()));
		}
		else
		{
			text.setText("");
			date.setText("");
		}
		TextView unread = (TextView) convertView.findViewById(R.id.messages_thread_row_unread);
		int unreadCount = thread.getUnreadCount();
		unread.setText(String.valueOf(unreadCount));
		// The count is always written, but the badge is only shown when it is above zero.
		unread.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);

		bindAvatar((ImageView) convertView.findViewById(R.id.messages_thread_row_avatar), thread);
		return convertView;
	}

	private void bindAvatar(ImageView view, MessageThread thread)
	{
		// If there is no matching contact, or loadPhoto returns no bitmap, the default contact
		// icon is used; this also replaces a recycled row's old avatar. The callback from
		// setImageCallback goes with every photo request.
		Contact contact = VippieApplication.getContactsRepository().getContactByNumber(thread.getAddress(), true);
		Bitmap bitmap = contact != null ? VippieApplication.getContactsRepository().loadPhoto(contact, imageCallback) : null;
		if (bitmap != null)
		{
			view.setImageBitmap(bitmap);
		}
		else
		{
			view.setImageResource(R.drawable.ic_list_contact);
		}
	}
}

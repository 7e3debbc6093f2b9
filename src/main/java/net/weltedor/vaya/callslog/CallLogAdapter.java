/*
 * Backs a list with an array of call-log entries, reusing row views and rebinding each row's time
 * and remove button on every getView. The editing flag, which subclasses flip, changes button
 * visibility only at the next bind. Each bind asks the subclass for a fresh click listener tied to
 * that row's entry.
 */
package net.weltedor.vaya.callslog;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvatra.calllog.CallLogEntry;

import net.weltedor.vaya.R;

/**
 * Rows of call-log entries: the time of the call and a remove button, which shows only in edit
 * mode. Subclasses decide what the remove button does.
 */
public abstract class CallLogAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final Context context;
	/**
	 * Starts empty, so getCount is 0 before setEntries runs.
	 */
	private CallLogEntry[] entries = new CallLogEntry[0];
	protected boolean editing;

	public CallLogAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * A null array shows no rows.
	 */
	public void setEntries(CallLogEntry[] entries) {
		// The given array itself is kept, not a copy of it.
		this.entries = entries != null ? entries : new CallLogEntry[0];
		notifyDataSetChanged();
	}

	public abstract View.OnClickListener createClickListener(CallLogEntry entry);

	@Override
	public int getCount() {
		return entries.length;
	}

	@Override
	public Object getItem(int position) {
		return entries[position];
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the entries' own ids, so an id follows its entry rather than its position.
		return entries[position].getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.call_log_row, parent, false);
		}
		CallLogEntry entry = entries[position];
		TextView timeView = (TextView) convertView.findViewById(R.id.call_log_row_time);
		// Shows the date, then the time, in the user's locale formats, separated by a space.
		timeView.setText(DateFormat.getDateFormat(context).format(entry.getTime()) + " "
				+ DateFormat.getTimeFormat(context).format(entry.getTime()));
		ImageButton removeButton = (ImageButton) convertView.findViewById(R.id.call_log_row_remove);
		removeButton.setVisibility(editing ? View.VISIBLE : View.GONE);
		// Set on every bind because a reused row view still carries the listener of the entry it
		// showed before.
		removeButton.setOnClickListener(createClickListener(entry));
		return convertView;
	}
}

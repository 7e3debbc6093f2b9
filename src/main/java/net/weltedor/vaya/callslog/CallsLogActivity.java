/*
 * Groups the manager's entries by login into a LinkedHashMap that keeps first-seen order. It shows
 * the logins as plain text rows, and a tap sends that login's entry ids to the contact info
 * screen. The screen listens to the call log only while resumed, and each change reruns reload on
 * the UI thread to rebuild both the map and the adapter.
 */
package net.weltedor.vaya.callslog;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.calllog.CallLogListener;
import com.jalvatra.calllog.CallLogManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.weltedor.vaya.R;
import net.weltedor.vaya.ThemedActivity;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.contacts.ContactInfoActivity;

/**
 * Calls log tab: one row per login, newest first as the manager lists them. A tap opens the
 * contact info screen with that login's call-log entries.
 */
public class CallsLogActivity extends ThemedActivity implements CallLogListener {

	private ListView listView;
	private ArrayAdapter<String> adapter;
	// login -> ids of its entries, in the order of the rows
	private final Map<String, List<Long>> entriesByLogin = new LinkedHashMap<String, List<Long>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calls_log);
		listView = (ListView) findViewById(R.id.calls_log_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CallsLogItemClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listening starts before the reload, so a change made during the reload still triggers
		// another one.
		VippieApplication.getCallLogManager().addListener(this);
		reload();
	}

	@Override
	protected void onPause() {
		VippieApplication.getCallLogManager().removeListener(this);
		super.onPause();
	}

	@Override
	public void onCallLogChanged() {
		// runOnUiThread runs the reload at once when already on the UI thread and posts it
		// otherwise.
		runOnUiThread(new CallsLogReloadRunnable(this));
	}

	final void reload() {
		CallLogManager manager = VippieApplication.getCallLogManager();
		// Rebuilt from scratch each time. For example, entries with logins a, b, a give rows a and
		// b, and a holds two ids.
		entriesByLogin.clear();
		for (CallLogEntry entry : manager.getAll()) {
			List<Long> ids = entriesByLogin.get(entry.getLogin());
			if (ids == null) {
				ids = new ArrayList<Long>();
				entriesByLogin.put(entry.getLogin(), ids);
			}
			ids.add(entry.getId());
		}
		adapter.clear();
		// Row order is the map's key order, so a row's text is the key that openEntries looks up.
		adapter.addAll(entriesByLogin.keySet());
		adapter.notifyDataSetChanged();
	}

	final void openEntries(int position) {
		// The row text is the login, which is also the map key.
		String login = adapter.getItem(position);
		List<Long> ids = entriesByLogin.get(login);
		long[] idArray = new long[ids.size()];
		for (int i = 0; i < idArray.length; i++) {
			idArray[i] = ids.get(i);
		}

		Intent intent = new Intent(this, ContactInfoActivity.class);
		intent.putExtra("extra_show_call_log", true);
		intent.putExtra("extra_call_log_ids", idArray);
		intent.putExtra("extra_call_log_login", login);
		// The login is sent as the display name and also as the number that is not a contact.
		intent.putExtra("extra_call_log_displayname", login);
		intent.putExtra("EXTRA_NOT_A_CONTACT_NUMBER", login);
		startActivity(intent);
	}
}

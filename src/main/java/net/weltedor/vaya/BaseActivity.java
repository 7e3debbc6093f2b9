/*
 * Gives a FragmentActivity the list handling of ListActivity. The list view is looked up each time
 * the content changes, an adapter set earlier is attached once a list appears, and row clicks go
 * to the overridable onListItemClick.
 */
package net.weltedor.vaya;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A fragment activity with the list members of a ListActivity: the layout's @android:id/list is
 * the list, or a plain list becomes the content when the layout has none.
 */
public class BaseActivity extends VippieActivity {

	private ListView listView;
	private ListAdapter listAdapter;

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs after every setContentView, so the field follows the current layout and is null
		// when that layout has no list.
		listView = (ListView) findViewById(android.R.id.list);
		if (listView != null) {
			listView.setOnItemClickListener(new ListItemClickListener(this));
			// Attaches an adapter that was set while no list existed yet.
			if (listAdapter != null) {
				listView.setAdapter(listAdapter);
			}
		}
	}

	public ListView getListView() {
		if (listView == null) {
			ListView list = new ListView(this);
			list.setId(android.R.id.list);
			// setContentView calls onContentChanged, which finds this new list and stores it in
			// listView before the return below.
			setContentView(list);
		}
		return listView;
	}

	public void setListAdapter(ListAdapter adapter) {
		listAdapter = adapter;
		getListView().setAdapter(adapter);
	}

	public ListAdapter getListAdapter() {
		return listAdapter;
	}

	/**
	 * Empty hook; subclasses override it to react to row clicks.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
	}

	/**
	 * Hands a click on a row to onListItemClick.
	 */
	static final class ListItemClickListener implements AdapterView.OnItemClickListener {
		final BaseActivity activity;

		ListItemClickListener(BaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			activity.onListItemClick((ListView) parent, view, position, id);
		}
	}
}

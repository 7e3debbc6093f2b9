/*
 * Lays out a contact list with a message line, an invite link and a footer, and fills a
 * SectionedAdapter with one ContactsAdapter section per starting letter. setContacts sorts the
 * array, clears the old sections and groups consecutive names by first letter; the filter setters
 * pass through to the adapter. Once the view is detached from the window, listView and adapter are
 * null, so the methods that use them need the view attached.
 */
package net.weltedor.vaya.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import com.jalvatra.util.AppLog;

public class ContactsList extends LinearLayout {
	private ListView listView;
	private TextView messageView;
	private TextView inviteView;
	TextView footerView;
	SectionedAdapter adapter;
	private Context context;

	public ContactsList(Context context) {
		super(context);
		initView(context);
	}

	public ContactsList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		AppLog.debug("ContactsView.init()");
		this.context=context;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.contacts_list, this);
		
		messageView = (TextView) findViewById(R.id.contacts_message);
		inviteView = (TextView) findViewById(R.id.contacts_invite);
		listView = (ListView) findViewById(R.id.contacts_list_contacts);

		// Both listeners get this view, so they can reach the list and its adapter.
		inviteView.setOnClickListener(new ContactsListClickListener(this));

		adapter = new SectionedAdapter(VippieApplication.getInstance());
		adapter.setSectionListener(getContactListChangedListener());

		listView.setOnItemClickListener(new ContactsListItemClickListener(this));
		
		footerView=(TextView)inflater.inflate(R.layout.footer_row, listView, false);
		// The footer is added as not selectable, so it never acts as a clickable item.
		listView.addFooterView(footerView, null, false);

	}

	/**
	 * listView is null after detaching, so binding is skipped then.
	 */
	private void bindAdapter() {
		if (listView != null) {
			this.listView.setAdapter(this.adapter);
		}
	}

	private ContactsAdapter createSectionAdapter(List<ContactRow> list) {
		ContactsAdapter section = new ContactsAdapter(VippieApplication.getInstance());
		
		section.registerViewType(ContactEntry.class);
		section.registerViewType(XmppContactRow.class);
		section.setNumberTypes(numberTypes);
		// toArray fills a new array, so clearing the grouping list afterwards does not empty this
		// section.
		section.setItems(list.toArray(new ContactRow[list.size()]));
		return section;
	}
	
	
	/**
	 * Expects each contact to have a non-empty name, since the first letter of every name is read.
	 * No contacts give an empty list.
	 */
	public void setContacts(ContactRow[] contacts) {
		List<ContactRow> con = new ArrayList<ContactRow>();
		// Arrays.sort reorders the caller's array in place.
		sortContacts(contacts);
		
		// Old sections are dropped before regrouping, so repeated calls do not stack sections.
		if(adapter!=null)
			adapter.clearSections();
		
		// With no contacts, the empty adapter is bound and notified, and no section is added.
		if (contacts.length == 0) {
			bindAdapter();
			refresh();
			return;
		}
		// Example: sorted names "adam", "Anna", "Bob" start with litera "a"; "Anna" matches
		// ignoring case, "Bob" does not, so section "a" gets adam and Anna and litera becomes "B".
		// The first key keeps its original case, while later keys are upper-cased.
		String litera = contacts[0].getDisplayName().substring(0, 1);
		
		for (ContactRow c : contacts) {
			if(c.getDisplayName().substring(0, 1).equalsIgnoreCase(litera)){
				con.add(c);
				
			}else{
				
				// The group collected so far is flushed under the previous letter before the new
				// group starts with c.
				adapter.addSection(litera, createSectionAdapter(con));
				con.clear();
				con.add(c);
		
				
				AppLog.info("Litera: "+litera);
				litera=c.getDisplayName().substring(0, 1).toUpperCase();
	
			}		
		}
		// The last group never reaches the else branch, so it is added here; non-empty input
		// always yields at least one section.
		adapter.addSection(litera,createSectionAdapter(con));
		bindAdapter();

	}

	public void setItemListener(ContactFilter handler) {
		adapter.setContactFilter(handler);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		this.listView.setOnScrollListener(listener);
	}

	public void setFilter(String filter) {
		adapter.filterSections(filter);
	}

	private void sortContacts(ContactRow[] contacts) {
		Arrays.sort(contacts, new PolishNameComparator(this));
	}

	private SectionListener getContactListChangedListener() {
		return new ContactsCountUpdater(this);
	}

	/**
	 * Ustawia wiadomość do wyświetlenia ja ekranie
	 */
	public void setMessage(String message) {
		// A null message hides the view; the text is still set.
		if (message == null) {
			this.messageView.setVisibility(GONE);
		} else {
			this.messageView.setVisibility(VISIBLE);
		}
		this.messageView.setText(message);
	}

	/**
	 * Ustawia wiadomość do wyświetlenia ja ekranie
	 */
	public void setMessage(int resId) {
		// A resource id of 0 hides the view.
		if (resId == 0) {
			this.messageView.setVisibility(GONE);
		} else {
			this.messageView.setVisibility(VISIBLE);
		}
		this.messageView.setText(resId);
	}

	public ListAdapter getListAdapter() {
		return this.adapter;
	}

	public ListView getList() {
		return this.listView;
	}

	public void refresh() {
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
	}

	// sections made later get the same filter
	private int numberTypes = Integer.MAX_VALUE;

	/**
	 * The value is kept for sections made later and applied to the existing ones now.
	 */
	public void setNumberTypesFilter(int types) {
		numberTypes = types;
		this.adapter.setNumberTypes(types);
	}

	public void setVippieFilter(boolean visible) {
		if (this.adapter != null) {
			this.adapter.setSipFilter(visible);
		}
	}

	public void setFavoriteFilter(boolean visible) {
		if (this.adapter != null) {
			this.adapter.setFavoriteFilter(visible);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.inviteView.setOnClickListener(null);
		this.listView.setOnItemClickListener(null);
		this.listView.setOnScrollListener(null);
		this.listView = null;
		// The section listener is detached before the sections are released, so it does not see
		// that teardown.
		this.adapter.setSectionListener(null);
		// releaseAll drops each section's context and inflater before the adapter is dropped.
		this.adapter.releaseAll();
		this.adapter = null;
	}

	public void release() {
		// Only marks every section as refreshing; unlike onDetachedFromWindow, it keeps the
		// adapter and its sections.
		this.adapter.markAllRefreshing();
	}

}

/*
 * Loads the country entries once and keeps a parallel array of keys, one per entry at the same
 * index. Subclasses build the rows in createView, which serves both the closed spinner and its
 * drop-down.
 */
package net.weltedor.vaya.registration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import net.weltedor.vaya.R;

/**
 * Spinner over R.array.countries_list. Each row is known by the country's abbreviation (the
 * bracketed token of its entry); getItem gives the whole entry "Name (+code) [XX]".
 */
public abstract class BaseSpinnerAdapter extends BaseAdapter {

	protected Context context;
	protected String[] countries;
	private final String[] entries;

	public BaseSpinnerAdapter(Context context) {
		this.context = context;
		entries = context.getResources().getStringArray(R.array.countries_list);
		countries = new String[entries.length];
		for (int i = 0; i < entries.length; i++) {
			// Each key is what Country.getDialCode returns for its entry, and getLabel matches
			// against these keys.
			countries[i] = new Country(null, entries[i]).getDialCode();
		}
	}

	protected abstract View createView(int position, View convertView, ViewGroup parent);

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent);
	}

	/** The entry of the abbreviation; the abbreviation itself when none has it. */
	public String getLabel(String abbr) {
		// A linear search: with duplicate keys the first entry wins, and an unknown key comes back
		// unchanged.
		for (int i = 0; i < countries.length; i++) {
			if (countries[i].equals(abbr)) {
				return entries[i];
			}
		}
		return abbr;
	}

	/** Marks the row's flag view (if it has one) with the country's abbreviation. */
	public void bindFlag(View row, String abbr) {
		View flag = row.findViewById(R.id.flag);
		// Rows whose flag id is missing, or is not an ImageView, are left alone.
		if (flag instanceof ImageView) {
			flag.setContentDescription(abbr);
		}
	}
}

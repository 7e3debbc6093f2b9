/*
 * Spinner adapter for the recharge screen's country picker: for each position it reuses or
 * inflates a row, labels it from the inherited countries array through getLabel, and leaves the
 * flag to bindFlag.
 */
package net.weltedor.vaya.features.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.weltedor.vaya.R;
import net.weltedor.vaya.registration.BaseSpinnerAdapter;

public class CountryAdapter extends BaseSpinnerAdapter{
	public CountryAdapter(Context context){
		super(context);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		// A row is inflated only when the spinner offers none to recycle, so views are not rebuilt
		// for every item.
		if(row == null){
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(R.layout.registration_spinner_item_recharge, null);
		}
		
		String abbr = countries[position];
		TextView txtView = (TextView)row.findViewById(R.id.label);
		txtView.setText(getLabel(abbr));
		
		bindFlag(row, abbr);
		return row;
	}
}

/*
 * Fills list rows with each PhoneNumber's type label and username, reusing rows through a
 * NumberInfoViewHolder stored as the view tag. A row is inflated and its two text views looked up
 * only when no recycled view is passed in. Every call then rewrites both texts from the list entry
 * at that position.
 */
package net.weltedor.vaya.contacts;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalvatra.contacts.PhoneNumber;

import java.util.List;

import net.weltedor.vaya.R;
import net.weltedor.vaya.widget.MainTextView;

class NumberInfoAdapter extends ArrayAdapter {
	
	
	private Activity activity;
	
	/**
	 * A raw list whose elements getView casts to PhoneNumber, so an element of any other type
	 * throws there.
	 */
	private List numbers;

	public NumberInfoAdapter(Activity activity, List numbers) {
		super(activity, R.layout.numer_info_row, numbers );
		this.activity = activity;
		this.numbers = numbers;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;// reuse views
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.numer_info_row, null);
			// configure view holder
			NumberInfoViewHolder viewHolder = new NumberInfoViewHolder();
			viewHolder.typeView = (MainTextView) rowView
					.findViewById(R.id.number_type);
			viewHolder.numberView = (MainTextView) rowView
					.findViewById(R.id.number_number);
			rowView.setTag(viewHolder);
		}
		
		// fill data
		NumberInfoViewHolder holder = (NumberInfoViewHolder) rowView.getTag();
		holder.typeView.setText(phoneTypeLabel(((PhoneNumber) numbers.get(position)).getType()));
		holder.numberView.setText(((PhoneNumber) numbers.get(position)).getUri().getUsername());
		
		
		return rowView;
	}
	
	// labels for PhoneNumber type codes
	protected String phoneTypeLabel(int type)
	{
		String label = "";
		switch (type) {
		case -1:
		{
			label = "Other";
		}
		break;
		case 3:
		{
			label = "Mobile";
		}
		break;
		case 2:
		{
			label = "Home";
		}
		break;
		case 4:
		{
			label = "Work";
		}
		break;
		case 6:
		{
			label = "Vippie";
		}
		break;
		default:
			label = "Mobile";
			break;
		}
		return label;
	}
}

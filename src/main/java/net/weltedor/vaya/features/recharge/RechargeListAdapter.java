/*
 * Array adapter that draws each RechargeAmount as a list row and routes taps back to
 * GoogleRechargeActivity. getView reuses or inflates a row, fills it from the item at that
 * position, and attaches a RowClickListener carrying the position, which the activity then uses as
 * the adapter index in onProductSelected.
 */
package net.weltedor.vaya.features.recharge;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.weltedor.vaya.R;

/**
 * Adapter used to display available amounts payments
 */
class RechargeListAdapter extends ArrayAdapter{
	private final RechargeAmount[] items;
	final GoogleRechargeActivity activity;
	
	public RechargeListAdapter(GoogleRechargeActivity activity, Context context, int layout, RechargeAmount[] items){
		super(context, layout, items);
		this.activity = activity;
		this.items = items;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View row = null;
		
		if(convertView == null){
			LayoutInflater theInflater = LayoutInflater.from(getContext());
			row = theInflater.inflate(R.layout.recharge_list_row, null);
		} else {
			row = convertView;
		}
		
		// Items with an amount show a fixed entry text, a dollar value and a rotating background;
		// items with only a description show that text; otherwise both texts are cleared so a
		// recycled row shows no stale values.
		if(items != null ){
			RechargeAmount item = items[position];
			if(item != null ){
				TextView desc = (TextView)row.findViewById(R.id.recharge_row_desc);
				TextView value = (TextView)row.findViewById(R.id.recharge_row_value);
				ImageView bg = (ImageView) row.findViewById(R.id.row_value_bg);
				
				if(item.getAmount() != null){
					desc.setText(activity.getText(R.string.recharge_entry_text));
					// Whole-number format, e.g. 5.0 shows as "$5".
					value.setText("$"+GoogleRechargeActivity.integerFormat.format(item.getAmount()));
					bg.setImageDrawable(getRowDrawable(position));
				} else if(item.getDescription() != null){
					desc.setText(item.getDescription());
					value.setText("");
				} else {
					desc.setText("");
					value.setText("");
				}
			}
			
			// clicking a row starts the purchase of its item
			row.setOnClickListener(new RowClickListener(this, position) );
		}
		return row;
	}
	
	/**
	 * Picks one of five backgrounds by position modulo 5, so rows 0 and 5 both get buy and row 7
	 * gets buy2; the default case is reached only for a negative position.
	 */
	public Drawable getRowDrawable(int position){
		Drawable d;
		switch(position % 5){
		case 0:
			d = activity.getResources().getDrawable(R.drawable.buy);
			break;
		case 1:
			d = activity.getResources().getDrawable(R.drawable.buy1);
			break;
		case 2:
			d = activity.getResources().getDrawable(R.drawable.buy2);
			break;
		case 3:
			d = activity.getResources().getDrawable(R.drawable.buy3);
			break;
		case 4:
			d = activity.getResources().getDrawable(R.drawable.buy4);
			break;
		default:
			d = activity.getResources().getDrawable(R.drawable.buy);
			break;
		}
		
		return d;
	}
}

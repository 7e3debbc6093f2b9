/*
 * List adapter that draws DidNumber rows with the number, a status label and a formatted date.
 * Each row has an edit button that shows only in edit mode. Clicking it sends the row's number to
 * the DidNumberListener through RemoveNumberClickListener, and setEditable switches the mode and
 * redraws the rows.
 */
package net.weltedor.vaya.features.did;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.util.ArrayList;

import net.weltedor.vaya.R;
import net.weltedor.vaya.util.DateUtils;
import net.weltedor.vaya.util.StringUtils;

public class DidNumberAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter's own copy of the constructor's items, so adding to or removing from the
     * caller's list later does not change these rows.
     */
    private ArrayList items = new ArrayList();
    /**
     * Package-private so that RemoveNumberClickListener can reach it.
     */
    DidNumberListener listener;
    private boolean   editable = false;

    public DidNumberAdapter(Context context, ArrayList items, DidNumberListener listener) {
        this.context = context;
        this.listener = listener;
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids; every position reports 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Reuses a recycled row view when one is given and inflates a new one only when none is
        // offered.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.did_numbers_list_row, null);
        }

        ImageView remove = (ImageView) view.findViewById(R.id.row_edit);
        TextView  text   = (TextView) view.findViewById(R.id.row_text);
        TextView  date   = (TextView) view.findViewById(R.id.row_date);
        TextView  label  = (TextView) view.findViewById(R.id.row_description);
        DidNumber number = (DidNumber) getItem(position);

        text.setText(number.number);
        setDateLabel(label, number.dateStatus);
        bindEditButton(remove, number);
        setDateText(date, number);

        return view;
    }

    /**
     * Status "a" shows the next-payment label and "c" the expiry label; any other value, including
     * "", leaves the label empty.
     */
    private void setDateLabel(TextView label, String status) {
        label.setText("");
        if ("a".equals(status)) {
            label.setText(R.string.did_next_payment);
        } else if ("c".equals(status)) {
            label.setText(R.string.did_expires);
        }
    }

    /**
     * Dates are expected as yyyy-MM-dd and are reformatted by DateUtils; an empty or unparsable
     * date shows as blank.
     */
    private void setDateText(TextView dateView, DidNumber number) {
        String dateStr = number.date;
        if (!StringUtils.isEmpty(dateStr)) {
            try {
                dateView.setText(DateUtils.format(DateUtils.parse(dateStr, "yyyy-MM-dd")));
            } catch (ParseException e) {
                dateView.setText("");
                e.printStackTrace();
            }
        } else {
            dateView.setText("");
        }
    }

    private void bindEditButton(ImageView remove, DidNumber number) {
        setEditButtonVisibility(remove);
        setEditClickListener(remove, number);
    }

    private void setEditButtonVisibility(ImageView remove) {
        if (isEditable()) {
            remove.setVisibility(View.VISIBLE);
        } else {
            remove.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is set only in edit mode. A recycled view may keep an older listener, but the
     * button is GONE then.
     */
    private void setEditClickListener(ImageView remove, DidNumber number) {
        if (isEditable()) {
            remove.setOnClickListener(new RemoveNumberClickListener(this, number));
        }
    }
    
    public void setEditable(boolean isEditable) {
    	editable = isEditable;
    	notifyDataSetChanged();
    }
    
    public boolean isEditable() {
    	return editable;
    }
}

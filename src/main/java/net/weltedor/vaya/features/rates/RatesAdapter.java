/*
 * Backs a list view with {destination, rate} string pairs. setRates swaps in the whole list, and
 * getView reuses or inflates a row and fills its two text views from the pair at that position.
 */
package net.weltedor.vaya.features.rates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.weltedor.vaya.R;

/**
 * Rows of destination and rate.
 */
public class RatesAdapter extends BaseAdapter {
    private final Context context;
    private List rates = new ArrayList();

    public RatesAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is held as given. Entries must be String arrays with the destination at index 0 and
     * the rate at index 1, as RatesData builds them, or getView fails on the cast or the index.
     */
    public void setRates(List rates) {
        this.rates = rates;
    }

    @Override
    public int getCount() {
        return rates.size();
    }

    @Override
    public Object getItem(int position) {
        return rates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflates only when no recycled row is handed in; otherwise the old row's texts are
            // overwritten.
            row = LayoutInflater.from(context).inflate(R.layout.rates_list_row, null);
        }
        String[] rate = (String[]) rates.get(position);
        ((TextView) row.findViewById(R.id.rate_destination)).setText(rate[0]);
        ((TextView) row.findViewById(R.id.rate_value)).setText(rate[1]);
        return row;
    }
}

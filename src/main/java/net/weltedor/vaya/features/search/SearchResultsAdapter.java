/*
 * List adapter over number strings, drawn as one-line rows with the platform's simple list item
 * layout. ResultItemClickListener reads the items back as strings.
 */
package net.weltedor.vaya.features.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Numbers listed under the search; mode is the kind of search the list belongs to.
 */
class SearchResultsAdapter extends BaseAdapter {
    final Context context;
    final int mode;
    private final List<String> results = new ArrayList<String>();

    SearchResultsAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the order of the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflates only when no recycled row is handed in; the row's text1 view is then
            // overwritten with the number at this position.
            row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null);
        }
        ((TextView) row.findViewById(android.R.id.text1)).setText(results.get(position));
        return row;
    }
}

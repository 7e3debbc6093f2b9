/*
 * Joins several adapters into one list, with a header row before each section, taken from a string
 * ArrayAdapter. Sections keep the order they were added in. A position is resolved by walking the
 * sections and subtracting each one's row count: a non-empty section takes its item count plus one
 * header row, and an empty one takes none. Filter, type and lifecycle calls are passed on to each
 * added ContactsAdapter. notifyDataSetChanged also reports the item count, headers excluded, to
 * the SectionListener.
 */
package net.weltedor.vaya.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.weltedor.vaya.R;

public class SectionedAdapter extends BaseAdapter {
    private SectionListener listener;
    /**
     * LinkedHashMap keeps sections in insertion order, which fixes both the row order and which
     * header index belongs to which section.
     */
    private final Map sections = new LinkedHashMap();
    /**
     * Holds the same adapters as the map values. Each is cast to ContactsAdapter when added, so
     * addSection throws ClassCastException for any other adapter type.
     */
    private final List adapters = new ArrayList();

    // supplies the section header views
    private final ArrayAdapter headerAdapter;

    public SectionedAdapter(Context context) {
        headerAdapter = new ArrayAdapter(context, R.layout.list_section);
    }

    public void setSectionListener(SectionListener listener) {
        this.listener = listener;
    }

    public void addSection(String section, Adapter adapter) {
        // Header entries, map entries and list entries must stay aligned, because getView uses a
        // section's index in the map as its header index. Adding the same name twice replaces its
        // map entry but adds a second header and a second list entry.
        headerAdapter.add(section);
        sections.put(section, adapter);
        adapters.add((ContactsAdapter)adapter);
    }

    @Override
    public Object getItem(int position) {
        for (Object section : sections.keySet()) {
            Adapter adapter = (Adapter) sections.get(section);
            int size = countRows(adapter);

            // An empty section has no header row, as in getView.
            if (position == 0 && size != 0) return section;
            // Example: section A has 2 items and B has 3. Position 4 passes A's 3 rows, becomes 1
            // in B and returns B's item 0.
            if (position < size) return adapter.getItem(position - 1);

            position -= size;
        }
        return null;
    }

    @Override
    public int getCount() {
        int total = 0;
        // Example: sections with 2 and 3 items give 3 + 4 = 7 rows, and an empty section adds 0.
        for (Adapter adapter : (Collection<Adapter>) sections.values())
            total += countRows(adapter);
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // Starts at 1 for the shared header type, then reserves each section's own range of types.
        int total = 1;
        for (Adapter adapter : (Collection<Adapter>) sections.values()) {
            total += adapter.getViewTypeCount();
        }
        return total;
    }

    // type 0 is the section header, section rows are offset by the preceding sections' type counts
    @Override
    public int getItemViewType(int position) {
        int type = 1;
        for (Object section : sections.keySet()) {
            Adapter adapter = (Adapter) sections.get(section);
            int size = countRows(adapter);
            if (position == 0) return 0;
            // Example: A declares 1 view type and B declares 2. A's rows get type 1, and B's rows
            // get types 2 and 3.
            if (position < size) return type + adapter.getItemViewType(position - 1);

            position -= size;
            type += adapter.getViewTypeCount();
        }
        // Returns -1 for a position past the last row.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for (Object section : sections.keySet()) {
            Adapter adapter = (Adapter) sections.get(section);
            int size = countRows(adapter);
            if (size != 0) {
                // sectionnum counts every section, empty ones included, which matches the header
                // adapter's one entry per added section.
                if (position == 0) return headerAdapter.getView(sectionnum, convertView, parent);
                if (position < size)
                    return adapter.getView(position - 1, convertView, parent);
                position -= size;
            }
            sectionnum++;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just flat positions, so a row's id changes when rows before it appear or vanish.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows, type 0, report as not enabled, so they can't be selected.
        return getItemViewType(position) != 0;
    }

    private List getAdapters() {
        return adapters;
    }

    @Override
    public void notifyDataSetChanged() {
        // Every child adapter is notified before this adapter, and the listener gets the count
        // only after both.
        for (ContactsAdapter adapter : (List<ContactsAdapter>) getAdapters()) {
            adapter.notifyDataSetChanged();
        }
        super.notifyDataSetChanged();
        if (listener != null) {
            listener.onCountChanged(countItems());
        }
    }

    public void setContactFilter(ContactFilter contactFilter) {
        for (ContactsAdapter adapter : (List<ContactsAdapter>) getAdapters()) {
            if(adapter != null){
                adapter.forEachItem(contactFilter);
            }
        }
    }

    public void filterSections(String query) {
        for (ContactsAdapter adapter : (List<ContactsAdapter>) getAdapters()) {
            if(adapter != null){
                // Notifies after filtering so row counts and headers are recomputed, then passes
                // the query to the listener.
                adapter.applyFilter(query);
            }
        }
        notifyDataSetChanged();
        notifyListener(query);
    }

    public void setNumberTypes(int numberTypes) {
        for (ContactsAdapter adapter : (List<ContactsAdapter>) getAdapters()) {
            adapter.setNumberTypes(numberTypes);
        }
    }

    public void setSipFilter(boolean showOnlySip) {
        for (ContactsAdapter adapter : (List<ContactsAdapter>) getAdapters()) {
            adapter.setSipFilter(showOnlySip);
        }
    }

    public void setFavoriteFilter(boolean favoritesOnly) {
        for (ContactsAdapter adapter : (List<ContactsAdapter>) getAdapters()) {
            adapter.setFavoriteFilter(favoritesOnly);
        }
    }

    public void markAllRefreshing() {
        for (ContactsAdapter adapter : (List<ContactsAdapter>) getAdapters()) {
            adapter.markRefreshing();
        }
    }

    public void releaseAll() {
        for (ContactsAdapter adapter : (List<ContactsAdapter>) getAdapters()) {
            adapter.release();
        }
    }

    public void clearSections() {
        // All three collections are cleared together so that header indexes stay aligned with
        // sections.
        sections.clear();
        adapters.clear();
        headerAdapter.clear();
    }

    private void notifyListener(String section) {
        if (listener != null) {
            listener.onQueryChanged(section);
        }
    }

    // number of items in all sections, headers not counted
    private int countItems() {
        int total = 0;
        for (Adapter adapter : (List<Adapter>) getAdapters()) {
            // An empty adapter adds 0 either way, and headers are not counted, so sections with 2
            // and 3 items report 5.
            total = adapter.getCount() == 0 ? total : total + adapter.getCount();
        }
        return total;
    }

    // an empty section takes no rows, otherwise one extra row for its header
    private int countRows(Adapter adapter) {
        // Example: 3 items give 4 rows; 0 items give 0 rows, so the section gets no header.
        return adapter.getCount() == 0 ? 0 : adapter.getCount() + 1;
    }
}

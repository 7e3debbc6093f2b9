/*
 * Feeds ContactRow objects to a list view, keeping the full array set by setItems and a second
 * array of the rows that pass the current filter text and mode. A filteredCount of -1 means no
 * filter is active, so getCount and getItem read the full array; any other value is the length of
 * the filtered prefix. applyFilter clears, re-matches everything or narrows, then notifies
 * observers. Each row builds its own view, and its class, registered beforehand, sets the view
 * type.
 */
package net.weltedor.vaya.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvatra.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import net.weltedor.vaya.util.StringUtils;

public class ContactsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * Row set given to setItems; when null and unfiltered the list is empty.
     */
    private ContactRow[] items;
    /**
     * Sized to the item count by setItems; only the first filteredCount slots are current, and
     * later slots may still hold rows from an earlier, wider match.
     */
    private ContactRow[] filteredItems;
    /**
     * Starts at 0, so getCount is 0 until setItems runs; e.g. 5 items with 2 matching gives 2, and
     * a reset to -1 brings getCount back to 5.
     */
    private int filteredCount;
    /**
     * Text of the last filter pass; null after a reset or mode change, which makes the next pass
     * scan the full array.
     */
    private String filterText;
    private int filterMode = 0;

    protected boolean refreshing = false;

    /**
     * A class's index here is its view type, so registration order must stay fixed while the
     * adapter is in use.
     */
    private final List viewTypes = new ArrayList(10);
    private int numberTypes = Integer.MAX_VALUE;

	public ContactsAdapter(final Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void registerViewType(Class viewClass) {
        if (!viewTypes.contains(viewClass)) viewTypes.add(viewClass);
    }

    @Override
    public int getCount() {
        if (filteredCount >= 0) {
            return filteredCount;
        } else if (items != null) {
            return items.length;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return itemAt(position);
    }

    private ContactRow itemAt(int position) {
        if (filteredCount >= 0) {
            return filteredItems[position];
        } else if (items != null) {
            return items[position];
        } else {
            return null;
        }
    }

    @Override
    public int getViewTypeCount() {
        return viewTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        final ContactRow item = itemAt(position);
        // Lookup uses the row's exact runtime class, so a subclass of a registered class is not
        // found and throws.
        int idx = viewTypes.indexOf(item.getClass());
        if (idx < 0) throw new IllegalStateException(String.format("Type not registered! %s", item.getClass()));
        return idx;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, final View view, final ViewGroup parent) {
        ContactRow contact = (ContactRow) getItem(position);

        if (refreshing) {
            contact.isEnabled();
        }

        return contact.getView(context, layoutInflater, view, numberTypes);
    }

    public void setNumberTypes(int numberTypes) {
        this.numberTypes = numberTypes;
    }


    public void setItems(ContactRow[] contacts) {
        // Same length as the item array, so even a filter that keeps every item has room.
        filteredItems = new ContactRow[contacts != null ? contacts.length : 0];
        filteredCount = -1;
        this.items = contacts;
        notifyDataSetChanged();
    }

    /** Applies filter to the set, making visible only those who satisfy the specified conditions.
     *  @param filter filter string to apply. */
    public void applyFilter(final String filter) {
        long start = System.currentTimeMillis();

        // An empty filter removes filtering, except in the app-user and favourite modes. There
        // every item is re-matched against "".
        if (StringUtils.isEmpty(filter) && filteredItems != null && !SearchModeUtils.isRowFilterMode(filterMode)) {
            resetFilter();
        } else if (StringUtils.isEmpty(filter) && filteredItems != null && SearchModeUtils.isRowFilterMode(filterMode)) {
            filterInPlace(filter);
        } else {
            filterFromSource(filter);
        }

        AppLog.debug("Set filter time: " + (System.currentTimeMillis() - start) + " ms");

        notifyDataSetChanged();
    }

    private void filterFromSource(String filter) {
        ContactRow[] processText;
        int processCount;

        // When the new text extends the previous one, e.g. "an" then "ann", only the rows that
        // matched "an" are rescanned; this relies on a row matching the longer text also matching
        // its prefix.
        if (filterText != null && filterText.length() < filter.length() && filter.startsWith(filterText)) {
            // Reduce number of processed elements
            processText = filteredItems;
            processCount = filteredCount;
        } else if (items != null) {
            processText = items;
            processCount = items.length;
        } else {
            return;
        }

        // Store new filter text
        filterText = filter;
        filteredCount = 0;

        // And apply it
        for (int i = 0; i < processCount; ++i) {
            if (processText[i].matchesFilter(filter, filterMode)) {
                // Writing back into filteredItems while reading it works because the write index
                // never passes the read index.
                filteredItems[filteredCount++] = processText[i];
            }
        }
    }
    
    

    private void filterInPlace(String filter) {
        if (items != null) {
            ContactRow[] processText;
            int processCount;
            
            processText = items;
            processCount = items.length;

            // Store new filter text
            filterText = filter;
            filteredCount = 0;

            // And apply it
            for (int i = 0; i < processCount; ++i) {
                if (processText[i].matchesFilter(filter, filterMode)) {
                    filteredItems[filteredCount++] = processText[i];
                }
            }
        }
    }
    

    /** Removes filter, making all elements visible again. */
    private void resetFilter() {
        filteredCount = -1;
        filterText = null;
        // Every non-null slot, stale ones past the old count included, goes through matchesFilter
        // with an empty string in the current mode.
        for (ContactRow tmp : filteredItems) {
            if (tmp != null) {
                tmp.matchesFilter("", filterMode);
            }
        }
    }

    public void setSipFilter(boolean showOnlySip) {
        if (showOnlySip) {
            filterMode = 1;
        } else {
            filterMode = 0;
        }
        // The earlier matches were taken in the old mode, so the next filter scans all items.
        filterText = null;
    }
    
    public void setFavoriteFilter(boolean favoritesOnly) {
        if (favoritesOnly) {
            filterMode = 3;
        } else {
            filterMode = 0;
        }
        filterText = null;
    }

    /** Iterates over all elements, passing them to a function until it returns true. */
    public void forEachItem(ContactFilter filter) {
        // Visits the unfiltered array, so hidden rows are seen too; the local copy keeps the loop
        // on one array if setItems replaces the field meanwhile.
        ContactRow[] items = this.items;
        if (items != null) {
            for (int i = 0, j = items.length; i < j; ++i) {
                if (filter.accept(items[i])) {
                    break;
                }
            }
        }
    }

    /**
     * After this, getView hands null context and inflater to the rows, so it belongs after the
     * adapter stops being displayed.
     */
    public void release() {
        context = null;
        layoutInflater = null;
    }

    public void markRefreshing() {
        refreshing = true;
    }

}

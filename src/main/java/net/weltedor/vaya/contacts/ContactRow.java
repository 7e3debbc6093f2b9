/*
 * Abstract contact list row. Each subclass renders its own view, reports a display name, answers
 * filter queries and its enabled state, and supplies an action handler and a selection handler.
 */
package net.weltedor.vaya.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ContactRow {
    public abstract View getView(Context context, LayoutInflater inflater, View view, int numberTypes);

    public abstract String getDisplayName();

    public abstract boolean matchesFilter(String query, int filterMode);

    public abstract boolean isEnabled();

    public abstract ContactSelectionListener getActionHandler();
    
    public abstract ContactMenuHandler getSelectionHandler();
    
}

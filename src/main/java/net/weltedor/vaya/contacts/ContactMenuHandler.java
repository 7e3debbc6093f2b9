/*
 * Callbacks for a contact's context menu, one to build it and one to handle a picked item, each
 * given the ContactRow concerned besides the usual Android menu arguments.
 */
package net.weltedor.vaya.contacts;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

/** Interface for handling context menu on a contact. */
public interface ContactMenuHandler {
    public void onCreateContextMenu(ContactRow contact, ContextMenu menu, View view,
            ContextMenu.ContextMenuInfo menuInfo);
    public boolean onContextMenuItemSelected(ContactRow contact, int itemId, MenuItem menuItem);
}

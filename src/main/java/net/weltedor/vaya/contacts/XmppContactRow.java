/*
 * Contact list row for an XMPP contact, reusable through ContactRowPool. getView inflates the row
 * layout on first use and keeps its child views in an XmppRowHolder tag. It then binds the name,
 * avatar, status icon and presence text, reading the avatar and presence from the XMPP service on
 * every bind. The display name is built once per contact and cached until setContact swaps the
 * contact. The row matches no filter, reports itself not enabled, and uses one menu listener as
 * both its action handler and its selection handler.
 */
package net.weltedor.vaya.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.service.xmpp.XmppContact;
import net.weltedor.vaya.service.xmpp.XmppPresence;

public class XmppContactRow extends ContactRow {
    private XmppContact contact;
    private ContactMenuListener listener;
    /**
     * Start offsets in the display name to highlight; each one gets a span as long as filterText.
     */
    public final List highlightPositions = new LinkedList();
    private String filterText;
    /**
     * Null means not yet built. setContact clears it, so a reused row shows the new contact's
     * name.
     */
    private String cachedName;

    public XmppContactRow(XmppContact contact, ContactMenuListener listener) {
        this.contact = contact;
        this.listener = listener;
    }

    @Override
    public String getDisplayName() {
        if (cachedName == null) {
            resolveName();
        }
        return cachedName;
    }

    private void resolveName() {
        cachedName = formatDisplayName(contact);
    }

    public static String formatDisplayName(XmppContact contact) {
        String nickname = contact.getName();
        // A blank or whitespace-only nickname falls back to the bare address; for example,
        // nickname N and address A give "N (A)".
        return nickname == null || nickname.trim().equals("") ? contact.getUri().getAddress()
                : String.format("%s (%s)", nickname, contact.getUri().getAddress());
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView, int numberTypes) {
        HighlightColor.loadHighlightColor(context);

        XmppRowHolder holder;

        if (convertView == null) {
            // Inflated with a null parent, so the row layout's root layout params are not applied.
            convertView = inflater.inflate(R.layout.contacts_list_xmpp_row, null);
            holder = new XmppRowHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.contacts_row_name);
            holder.presenceView = ((TextView) convertView
                    .findViewById(R.id.contacts_row_presence_status));
            holder.avatarView = ((ImageView) convertView.findViewById(R.id.avatar_image));
            holder.statusIconView = ((ImageView) convertView.findViewById(R.id.avatar_status_icon));
            // The holder is stored on the view, so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            // Assumes any convertView passed in was inflated by this method; a view with another
            // tag would fail the cast.
            holder = (XmppRowHolder) convertView.getTag();
        }

        bindName(context, holder.nameView);
        bindAvatar(context, holder.avatarView);
        bindStatusIcon(context, holder.statusIconView);
        bindPresence(context, holder.presenceView);
        return convertView;
    }

    // highlights every match of the filter text in the displayed name
    private void bindName(Context context, TextView view) {
        String name = getDisplayName();

        SpannableString spannable = new SpannableString(name);

        String filterPhrase = filterText;
        // Without filter text nothing is highlighted. Example: a filter of length 2 with positions
        // 0 and 5 spans characters 0 to 1 and 5 to 6, since span ends are exclusive.
        if (filterPhrase != null) {
            int length = filterPhrase.length();
            if (highlightPositions != null) {
                for (Integer position : (List<Integer>) highlightPositions) {
                    spannable.setSpan(
                            new BackgroundColorSpan(HighlightColor.highlightColor),
                            position, (position + (length)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        view.setText(spannable);
    }

    private void bindAvatar(Context context, ImageView view) {
        // Looked up by address on every bind, so the avatar shown reflects the service's current
        // bitmap each time the row is redrawn.
        Bitmap bitmap = VippieApplication.getXmppService().getAvatar(contact.getUri().getAddress());
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(R.drawable.ic_list_contact_xmpp);
        }
    }

    private void bindStatusIcon(Context context, ImageView view) {
        XmppPresence presence = VippieApplication.getXmppService().getPresence(contact);

        // The icon depends only on the presence type.
        int iconId = XmppPresence.getIconResource(presence.getType());
        view.setImageResource(iconId);
    }

    // falls back to the contact's own status text for presence types -1 and 7
    private void bindPresence(Context context, TextView view) {
        XmppPresence presence = VippieApplication.getXmppService().getPresence(contact);

        String text = contact.getStatusMessage();
        // Any type other than -1 or 7 replaces the contact's status message with the presence's
        // own description.
        if ((presence.getType() != -1) && (presence.getType() != 7)) {
            text = presence.getDescription();
        }
        view.setText(text);
    }

    @Override
    public ContactSelectionListener getActionHandler() {
        // Returns the same listener object as getSelectionHandler.
        return listener;
    }

    @Override
    public ContactMenuHandler getSelectionHandler() {
        return listener;
    }

    public XmppContact getContact() {
        return contact;
    }

    public void setContact(XmppContact contact) {
        // Clears the cached name before the swap so getDisplayName rebuilds it; highlightPositions
        // is left as it was.
        cachedName = null;
        this.contact = contact;
    }

    @Override
    public boolean matchesFilter(String query, int filterMode) {
        // Reports no match for any query or filter mode.
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}

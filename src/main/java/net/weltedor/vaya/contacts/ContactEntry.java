/*
 * Represents one phone book contact in the contacts list. matchesFilter decides whether the row
 * shows for the current filter mode and query, and records where the query occurs in the name.
 * getView later turns those positions into highlight spans, so the filter pass must run before
 * binding, and each new filter pass or setContact call clears the positions. Binding reuses a
 * SectionRowHolder kept as the row's tag, and the detail line comes from ContactPhoneHelper's
 * labels.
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

import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.PhoneNumber;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;

/**
 * List row for a phone book contact. Photo, status icon, enabled state and the handlers all come
 * from the ContactActions the row was built with.
 */
public class ContactEntry extends ContactRow {
    private Contact contact;
    private final ContactActions actions;
    /**
     * Start offsets in the display name where the filter text matched; each highlight spans the
     * filter text's length.
     */
    private final List<Integer> highlightPositions = new LinkedList<Integer>();
    /**
     * Null unless the last filter pass matched in the name. Only its length is used, to find where
     * each span ends.
     */
    private String filterText;

    public ContactEntry(Contact contact, ContactActions actions) {
        this.contact = contact;
        this.actions = actions;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
        highlightPositions.clear();
        filterText = null;
    }

    /**
     * Never empty: a contact without a name shows its first number, or "?".
     */
    @Override
    public String getDisplayName() {
        String name = contact.getDisplayName();
        if (name == null || name.trim().length() == 0) {
            List<PhoneNumber> numbers = contact.getPhoneNumbers();
            // For example, a contact with no name and the numbers 555 and 777 shows 555.
            name = numbers.isEmpty() ? "?" : numbers.get(0).getUri().getUsername();
        }
        return name;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView, int numberTypes) {
        // Loaded before the spans below read HighlightColor.highlightColor.
        HighlightColor.loadHighlightColor(context);

        SectionRowHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root element's layout params are not applied.
            convertView = inflater.inflate(R.layout.contacts_list_row, null);
            holder = new SectionRowHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.contacts_row_name);
            holder.detailView = (TextView) convertView.findViewById(R.id.contacts_row_detail);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar_image);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.avatar_status_icon);
            convertView.setTag(holder);
        } else {
            // A reused view already carries its holder; every field is rebound below, so nothing
            // from the previous contact remains.
            holder = (SectionRowHolder) convertView.getTag();
        }

        bindName(holder.nameView);
        bindDetail(context, holder.detailView, numberTypes);

        Bitmap photo = actions.getContactPhoto(contact);
        if (photo != null) {
            holder.avatar.setImageBitmap(photo);
        } else {
            // The fallback image is set explicitly, so a recycled view does not keep another
            // contact's photo.
            holder.avatar.setImageResource(R.drawable.calling_unknown_image);
        }
        holder.statusIcon.setImageResource(actions.getContactStatus(contact));
        return convertView;
    }

    private void bindName(TextView view) {
        String name = getDisplayName();
        SpannableString spannable = new SpannableString(name);
        if (filterText != null) {
            int length = filterText.length();
            for (Integer position : highlightPositions) {
                // The bound check skips any span that would run past the end of the name.
                if (position + length <= name.length()) {
                    spannable.setSpan(new BackgroundColorSpan(HighlightColor.highlightColor),
                            position, position + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        view.setText(spannable);
    }

    // the first number that passes the number types filter, with its type label
    private void bindDetail(Context context, TextView view, int numberTypes) {
        ContactPhoneHelper helper = new ContactPhoneHelper();
        helper.buildLabels(context, contact, numberTypes);
        String[] labels = helper.getLabels();
        // When no number passes the filter, the detail line is set empty rather than keeping older
        // text.
        view.setText(labels.length > 0 ? labels[0] : "");
    }

    /**
     * Mode 1 keeps only app users and mode 3 only favorites; then an empty query matches, else the
     * query must occur in the name or in one of the numbers.
     */
    @Override
    public boolean matchesFilter(String query, int filterMode) {
        // Cleared first, so a failed match or a number-only match leaves no highlight from an
        // earlier query.
        highlightPositions.clear();
        filterText = null;

        if (filterMode == 1 && !isAppUser()) {
            return false;
        }
        if (filterMode == 3 && !contact.isFavorite()) {
            return false;
        }
        if (query == null || query.length() == 0) {
            return true;
        }

        // The name search ignores case, while the number search below uses the query as typed.
        String lowerQuery = query.toLowerCase();
        String name = getDisplayName().toLowerCase();
        // Overlapping matches count because each search resumes one character after the last hit:
        // the query aa in the name aaa records positions 0 and 1.
        for (int i = name.indexOf(lowerQuery); i >= 0; i = name.indexOf(lowerQuery, i + 1)) {
            highlightPositions.add(i);
        }
        if (!highlightPositions.isEmpty()) {
            // The query is stored only when the name matched.
            filterText = query;
            return true;
        }

        // Numbers match by plain substring of the URI username and get no highlight.
        for (PhoneNumber number : contact.getPhoneNumbers()) {
            String user = number.getUri().getUsername();
            if (user != null && user.contains(query)) {
                return true;
            }
        }
        return false;
    }

    private boolean isAppUser() {
        // Dereferences the contacts sync, so filter mode 1 needs the services to be started.
        return VippieApplication.getContactsSync().findFirstVippieNumber(contact.getPhoneNumbers()) != null;
    }

    @Override
    public boolean isEnabled() {
        return actions.isContactEnabled(contact);
    }

    @Override
    public ContactSelectionListener getActionHandler() {
        // Both handlers are the same ContactActions object the row was built with.
        return actions;
    }

    @Override
    public ContactMenuHandler getSelectionHandler() {
        return actions;
    }
}

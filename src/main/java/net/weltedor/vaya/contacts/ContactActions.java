package net.weltedor.vaya.contacts;

import android.graphics.Bitmap;

import com.jalvatra.contacts.Contact;

/** Interface for handling contact actions. */
public interface ContactActions extends ContactSelectionListener, ContactMenuHandler {
    /** Returns a photo for the specified contact. */
    Bitmap getContactPhoto(Contact contact);

    /** Returns the presence status of the specified contact. */
    int getContactStatus(Contact contact);

    /** Returns if the specified contact is enabled. */
    boolean isContactEnabled(Contact contact);
}

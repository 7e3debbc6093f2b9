/*
 * Pairs a contact entry with a start index and an end index, both of which can still change after
 * construction.
 */
package net.weltedor.vaya.contacts;

class ContactSlot {
    final ContactEntry contact;
    int startIndex;
    int endIndex;

    public ContactSlot(ContactEntry contact, int startIndex, int endIndex) {
        this.contact = contact;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

}

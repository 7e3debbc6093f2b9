/*
 * Mutable phone-book entry whose fields are protected, so subclasses can fill id, sipUri and tag.
 * The public two-argument constructor builds an ad-hoc contact from a name and one number. Numbers
 * keep the order in which they were added.
 */
package com.jalvatra.contacts;

import com.jalvatra.sip.SipUri;

import java.util.LinkedList;

/**
 * A phone book entry: id (-1 while unknown), display name, starred flag, its numbers and the SIP
 * address stored for it.
 */
public class Contact {

    /**
     * -1 marks a contact not in the phone book, which is what the two-argument constructor leaves.
     */
    protected long id = -1;
    protected String name = "";
    protected LinkedList<PhoneNumber> numbers = new LinkedList<PhoneNumber>();
    protected boolean favorite;
    protected SipUri sipUri;
    protected Object tag;

    public Contact() {
    }

    /** A contact that is not in the phone book: just a name and one number of unknown type. */
    public Contact(String name, String number) {
        this.name = name;
        // Type -1 is PhoneNumber's "other" type.
        addNumber(number, -1);
    }

    public long getContactId() {
        return id;
    }

    public String getDisplayName() {
        return name;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Returns the live list, so changes to it change this contact.
     */
    public LinkedList<PhoneNumber> getPhoneNumbers() {
        return numbers;
    }

    public int getNumberCount() {
        return numbers.size();
    }

    public void addNumber(String number, int type) {
        numbers.add(new PhoneNumber(number, type));
    }

    public SipUri getSipUri() {
        return sipUri;
    }

    public void setSipUri(SipUri sipUri) {
        this.sipUri = sipUri;
    }

    /** The state object a lookup attached to this contact, or null. */
    public Object getTag() {
        return tag;
    }

    @Override
    public String toString() {
        // For name "Ann" with numbers 123 and 456 this prints "Ann [123, 456]", since the list
        // prints each PhoneNumber's text.
        return name + " " + numbers;
    }
}

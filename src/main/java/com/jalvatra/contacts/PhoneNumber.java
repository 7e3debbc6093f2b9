/*
 * Immutable pair of number text and type. A null number becomes "", so the prefix checks and
 * toString never see null.
 */
package com.jalvatra.contacts;

import com.jalvatra.sip.SipUri;

/**
 * One number of a contact. Types: 1 SIP, 2 home, 3 mobile, 4 work, 5 XMPP, 6 Vippie, -1 other.
 */
public class PhoneNumber {

    private final String number;
    private final int type;

    public PhoneNumber(String number, int type) {
        // Empty text makes isInternational false and keeps toString non-null.
        this.number = number == null ? "" : number;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The number as a SIP address without a domain; the number is also its display name. */
    public SipUri getUri() {
        return SipUri.fromNumber(number);
    }

    /** True for numbers dialed abroad: "+", "00" or the "int" prefix. */
    public boolean isInternational() {
        // "+4930", "0049" and "int123" count as international; "030" does not.
        return number.startsWith("+") || number.startsWith("00") || number.startsWith("int");
    }

    /** The number is kept as given, so there is nothing to read again. */
    public void refresh() {
    }

    @Override
    public String toString() {
        return number;
    }
}

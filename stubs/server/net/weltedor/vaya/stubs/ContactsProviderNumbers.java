/*
 * Part of the contacts provider stand-in (see ContactsProviderStandIn): the loose phone number
 * comparison that the real provider's PhoneLookup uses.
 */
package net.weltedor.vaya.stubs;

final class ContactsProviderNumbers {

    private static final int MIN_MATCH = 7;

    private ContactsProviderNumbers() {
    }

    static String digits(String number) {
        StringBuilder sb = new StringBuilder();
        if (number != null) {
            for (int i = 0; i < number.length(); i++) {
                char c = number.charAt(i);
                if (c >= '0' && c <= '9') {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Equal digits, or the shorter one ends the longer one and has at least MIN_MATCH digits.
     */
    static boolean equal(String a, String b) {
        if (a.length() == 0 || b.length() == 0) {
            return false;
        }
        if (a.equals(b)) {
            return true;
        }
        String shorter = a.length() < b.length() ? a : b;
        String longer = shorter == a ? b : a;
        return shorter.length() >= MIN_MATCH && longer.endsWith(shorter);
    }
}

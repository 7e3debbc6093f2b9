/*
 * Package-private class with no members and no behavior.
 */
package net.weltedor.vaya.service.sip;

class SipPlaceholder {

}

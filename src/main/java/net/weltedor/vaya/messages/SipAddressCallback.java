/*
 * Callback that receives an address, split into SIP and non-SIP cases.
 */
package net.weltedor.vaya.messages;

public interface SipAddressCallback {

    void onSipAddress(String address);

    void onOtherAddress(String address);
}

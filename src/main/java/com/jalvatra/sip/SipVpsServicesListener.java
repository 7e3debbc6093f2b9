/*
 * Callbacks for balance, reseller details and base URL, each given the SipVpsServices that
 * produced it.
 */
package com.jalvatra.sip;

/**
 * Answers of the account's VPS (billing) service.
 */
public interface SipVpsServicesListener {

    void onBalanceChanged(SipVpsServices services, String balance);

    void onResellerInfo(SipVpsServices services, ResellerInfo resellerInfo);

    void onBaseUrlChanged(SipVpsServices services, String baseUrl);
}

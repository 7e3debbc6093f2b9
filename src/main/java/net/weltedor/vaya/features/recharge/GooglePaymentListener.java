/*
 * Asynchronous request whose operation is the GooglePaymentId method. createRequest hands the base
 * class whatever getGooglePaymentId returns, so a subclass can override that method to pick
 * another operation.
 */
package net.weltedor.vaya.features.recharge;

import net.weltedor.vaya.webservice.AsyncRequest;
import net.weltedor.vaya.webservice.BillingOperation;
import net.weltedor.vaya.webservice.HttpMethod;
import net.weltedor.vaya.webservice.ServerResponse;

class GooglePaymentListener extends AsyncRequest {
    final GoogleRechargeActivity activity;

    GooglePaymentListener(GoogleRechargeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public BillingOperation createRequest() {
        // An HttpMethod value is returned where a BillingOperation is expected.
        return getGooglePaymentId();
    }

    /**
     * createRequest returns whatever this returns, so changing it changes the purchase type too.
     */
    public HttpMethod getGooglePaymentId() {
        return HttpMethod.GooglePaymentId;
    }

    @Override
    public void onResponse(ServerResponse response) {

    }
}

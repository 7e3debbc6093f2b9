/*
 * Requests the balance operation and, when the response status is OK, passes every returned value
 * in order to the owning GenericBalance, which forwards each one to its listeners; a non-OK status
 * notifies no one.
 */
package net.weltedor.vaya.features.balance;

import net.weltedor.vaya.webservice.BillingOperation;
import net.weltedor.vaya.webservice.HttpMethod;
import net.weltedor.vaya.webservice.ResponseStatus;
import net.weltedor.vaya.webservice.AsyncRequest;
import net.weltedor.vaya.webservice.ServerResponse;

class GenericBalanceTask extends AsyncRequest {

	final GenericBalance owner;
	
    GenericBalanceTask(GenericBalance owner) {
		this.owner = owner;
	}

    @Override
    public BillingOperation createRequest() {
        return HttpMethod.Balance;
    }

    @Override
    public void onResponse(ServerResponse response) {
        if (ResponseStatus.OK.equals(response.getStatus())) {
            for(String c: response.getValues()) {
                owner.notifyListeners(c);
            }
        }
    }
}

/*
 * Asynchronous rate lookup for one number that uses the CheckRate billing operation and passes
 * successful results to its HttpRateChecker.
 */
package net.weltedor.vaya.features.ratecheck;

import net.weltedor.vaya.webservice.AsyncRequest;
import net.weltedor.vaya.webservice.BillingOperation;
import net.weltedor.vaya.webservice.HttpMethod;
import net.weltedor.vaya.webservice.ResponseStatus;
import net.weltedor.vaya.webservice.ServerResponse;

class HttpCheckRateTask extends AsyncRequest {
	final HttpRateChecker checker;
	final String number;

	HttpCheckRateTask(HttpRateChecker checker, String number) {
		this.checker = checker;
		this.number = number;
	}

	@Override
	public BillingOperation createRequest() {
		BillingOperation operation = HttpMethod.CheckRate;
		// The number is set as the operation's parameters before the operation is returned.
		operation.setParams(number);
		return operation;
	}

	@Override
	public void onResponse(ServerResponse response) {
		// A response without OK status is dropped, and no listener is told.
		if (ResponseStatus.OK.equals(response.getStatus())) {
            checker.notifyListeners(response.getValues());
		}
	}
}

/*
 * Asynchronous server request whose billing operation is the purchase finalize method;
 * GoogleRechargeActivity sets its parameters through getFinalizeType and runs it with runSync, so
 * onResponse has nothing to handle.
 */
package net.weltedor.vaya.features.recharge;

import net.weltedor.vaya.webservice.AsyncRequest;
import net.weltedor.vaya.webservice.BillingOperation;
import net.weltedor.vaya.webservice.HttpMethod;
import net.weltedor.vaya.webservice.ServerResponse;

class FinalizeRequest extends AsyncRequest {

	
	@Override
	public BillingOperation createRequest(){
		return getFinalizeType();
	}
	
	public HttpMethod getFinalizeType(){
		// Callers set parameters on the value returned here, and createRequest returns this same
		// value, so those parameters go out with the request.
		if(cachedType == null){
			cachedType = HttpMethod.GooglePaymentFinalize;
		}
		return cachedType;
	}
	
	@Override
	public void onResponse(ServerResponse response) {
		//Dummy
	}

	final GoogleRechargeActivity activity;
	FinalizeRequest(GoogleRechargeActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Caches creation of the {@code HttpMethod} descriptor to GooglePaymentFinalize.
	 */
	private HttpMethod cachedType;
}

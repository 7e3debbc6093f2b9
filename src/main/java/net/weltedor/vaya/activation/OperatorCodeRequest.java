/*
 * Asynchronous GET request whose only parameter is the operator code, keeping a reference to the
 * activation handler that created it.
 */
package net.weltedor.vaya.activation;

import net.weltedor.vaya.webservice.AsyncRequest;
import net.weltedor.vaya.webservice.BillingOperation;
import net.weltedor.vaya.webservice.HttpMethod;
import net.weltedor.vaya.webservice.ServerResponse;

class OperatorCodeRequest extends AsyncRequest
{
    final OperatorCodeActivationHandler activationHandler;

    private final String operatorCode;

    OperatorCodeRequest(OperatorCodeActivationHandler activationHandler,String operatorCode)
    {
        this.activationHandler = activationHandler;
        this.operatorCode = operatorCode;
    }

    @Override
    public BillingOperation createRequest()
    {
        HttpMethod method = HttpMethod.COMMON_GET;
        // COMMON_GET is a single shared enum value, so these params remain on it for anyone who
        // uses it next.
        method.setParams(operatorCode);
        return method;
    }

    @Override
    public void onResponse(ServerResponse data)
    {

    }

}

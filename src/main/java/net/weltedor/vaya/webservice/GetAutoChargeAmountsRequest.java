/*
 * Describes the SOAP call that fetches automatic recharge amounts and turns each child of the
 * reply into a RechargeAmount.
 */
package net.weltedor.vaya.webservice;

import org.ksoap2.serialization.SoapObject;

import net.weltedor.vaya.features.recharge.RechargeAmount;

public class GetAutoChargeAmountsRequest extends SoapServiceRequest
{
    @Override
    public String getEndpointUrl()
    {
        return "http://portal.recharge.example/osand/wsOnlineShop.asmx";
    }

    @Override
    public String getSoapAction()
    {
        return "http://www.soap-service.example/GetAutoChargeAmounts";
    }

    @Override
    public SoapObject buildRequest()
    {
        // The namespace is getBaseUrl from SoapServiceRequest.
        SoapObject request = new SoapObject(getBaseUrl(), "GetAutoChargeAmounts");

        request.addProperty("idClient", -1);
        request.addProperty("clientType", 32);

        return request;
    }

    @Override
    public Object parseResponse(SoapObject result)
    {
        // One slot per child property; an empty reply gives an empty array.
        RechargeAmount[] amounts = new RechargeAmount[result.getPropertyCount()];

        for(int i = 0; i < result.getPropertyCount(); i++)
        {

            SoapObject soapRecharge = (SoapObject) result.getProperty(i);

            // Example: a child with Amount 10.5 and Description Ten yields RechargeAmount(10.5,
            // "Ten"); a non-numeric Amount throws NumberFormatException and a child that is not a
            // SoapObject throws ClassCastException.
            double amount = Double.parseDouble(soapRecharge.getPropertyAsString("Amount"));
            String description = soapRecharge.getPropertyAsString("Description");

            RechargeAmount rechargeAmount = new RechargeAmount(amount, description);

            amounts[i] = rechargeAmount;
        }

        return amounts;
    }


}

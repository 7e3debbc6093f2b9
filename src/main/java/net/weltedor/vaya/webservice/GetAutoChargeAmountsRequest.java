package net.weltedor.vaya.webservice;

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
    public org.b.a.h buildRequest()
    {
        org.b.a.h request = new org.b.a.h(getBaseUrl(), "GetAutoChargeAmounts");

        request.b("idClient", -1);
        request.b("clientType", 32);

        return request;
    }

    @Override
    public Object parseResponse(org.b.a.h result)
    {
        RechargeAmount[] amounts = new RechargeAmount[result.e_()];

        for(int i = 0; i < result.e_(); i++)
        {

            org.b.a.h soapRecharge = (org.b.a.h) result.a_(i);

            double amount = Double.parseDouble(soapRecharge.a("Amount"));
            String description = soapRecharge.a("Description");

            RechargeAmount rechargeAmount = new RechargeAmount(amount, description);

            amounts[i] = rechargeAmount;
        }

        return amounts;
    }


}

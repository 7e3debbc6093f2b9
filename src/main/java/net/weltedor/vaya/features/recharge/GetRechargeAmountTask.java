/*
 * Fetches the list of recharge amounts through the SOAP task base and fills the activity's
 * recharge list. A single GetAutoChargeAmountsRequest instance serves as the request returned by
 * createRequest and as the parser for the reply in onRequestComplete.
 */
package net.weltedor.vaya.features.recharge;

import android.content.Context;

import com.jalvatra.util.AppLog;

import java.util.Arrays;

import net.weltedor.vaya.R;
import net.weltedor.vaya.webservice.GetAutoChargeAmountsRequest;
import net.weltedor.vaya.webservice.SoapRequestTask;
import net.weltedor.vaya.webservice.SoapResult;
import net.weltedor.vaya.webservice.SoapServiceRequest;

class GetRechargeAmountTask extends SoapRequestTask {
    final GoogleRechargeActivity activity;
    /**
     * One instance per task, shared by request building and response parsing.
     */
    private SoapServiceRequest parser = new GetAutoChargeAmountsRequest();

    public GetRechargeAmountTask(GoogleRechargeActivity activity, Context context, boolean isShowProgressDialog) {
        super(context, isShowProgressDialog);
        this.activity = activity;
    }

    @Override
    public void onRequestComplete(SoapResult result) {
        if (result.getStatusCode() == SoapResult.STATUS_OK) {
            // The cast requires this parser to return a RechargeAmount array; any other type
            // throws ClassCastException.
            RechargeAmount[] amounts = (RechargeAmount[]) parser.parseResponse(result.getResponse());
            AppLog.debug(String.format("GetRechargeAmountListSoapRequest: Response status: OK : %s", Arrays.toString(amounts)));
            activity.rechargeList.setAdapter(new RechargeListAdapter(activity, activity, R.layout.recharge_list_row, amounts));
        } else {
            // On failure the list keeps whatever adapter it had, and only a log line is written.
            AppLog.debug(String.format("GetRechargeAmountListSoapRequest: Response status: FAILED"));
        }
    }

    @Override
    public SoapServiceRequest createRequest() {
        return parser;
    }

}

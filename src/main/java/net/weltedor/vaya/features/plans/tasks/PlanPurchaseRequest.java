/*
 * Builds the fields of a purchase of one plan: action "buy" and the plan id as decimal text.
 * PlansServiceTask posts them in the background and passes the answer, or the error code, to the
 * callback.
 */
package net.weltedor.vaya.features.plans.tasks;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Buys one plan from the account's balance.
 */
public class PlanPurchaseRequest extends PlansServiceTask {
    final int planId;
    final Context context;

    public PlanPurchaseRequest(RequestCallback callback, int planId, Context context) {
        super(callback);
        this.planId = planId;
        this.context = context;
    }

    @Override
    ArrayList createParams() {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("a", "buy"));
        params.add(new BasicNameValuePair("id", String.valueOf(planId)));
        return params;
    }
}

/*
 * Builds the request fields for one plan's details: action "info" and the plan id as decimal text.
 * PlansServiceTask posts them and reports the answer.
 */
package net.weltedor.vaya.features.plans.tasks;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Fetches the details of one plan.
 */
public class PlanInfoRequest extends PlansServiceTask {
    final int planId;

    public PlanInfoRequest(RequestCallback callback, int planId) {
        super(callback);
        this.planId = planId;
    }

    @Override
    ArrayList createParams() {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("a", "info"));
        // Plan id 42 goes out as the text "42".
        params.add(new BasicNameValuePair("id", String.valueOf(planId)));
        return params;
    }
}

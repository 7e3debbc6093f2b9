/*
 * Posts caller-built fields unchanged. The list passed in is the very list posted, so changing it
 * before the task runs changes the request.
 */
package net.weltedor.vaya.features.plans.tasks;

import java.util.ArrayList;

/**
 * Fetches the list of plans with the given request fields.
 */
public class PlansRequest extends PlansServiceTask {
    final ArrayList requestData;

    public PlansRequest(RequestCallback callback, ArrayList requestData) {
        super(callback);
        this.requestData = requestData;
    }

    @Override
    ArrayList createParams() {
        return requestData;
    }
}

/*
 * Base of the plans requests. A subclass supplies the post fields, doInBackground sends them and
 * blocks for the body, and onPostExecute turns the body into one callback call on the UI thread.
 */
package net.weltedor.vaya.features.plans.tasks;

import android.os.AsyncTask;

import java.util.ArrayList;

import net.weltedor.vaya.webservice.AuthenticatedFastPostHttp;

/**
 * Posts one request to the plans service and hands the answer to the callback: an empty answer
 * is error "999", a three-character answer is the service's error code, anything else success.
 */
abstract class PlansServiceTask extends AsyncTask<Void, Void, String> {
    static final String PLANS_URL = "https://webapi.example/plans.ashx";

    final RequestCallback callback;

    PlansServiceTask(RequestCallback callback) {
        this.callback = callback;
    }

    abstract ArrayList createParams();

    @Override
    protected String doInBackground(Void... params) {
        // createParams is called here, on the background thread, once per run.
        return new AuthenticatedFastPostHttp().post(createParams(), PLANS_URL);
    }

    @Override
    protected void onPostExecute(String answer) {
        // Without a callback the answer is dropped.
        if (callback == null) {
            return;
        }
        // Only the body's length separates errors from success: null or "" gives "999", a
        // three-character body such as "E01" is passed on as the code, and any other length goes
        // to onSuccess.
        if (answer == null || answer.length() == 0) {
            callback.onError("999");
        } else if (answer.length() == 3) {
            callback.onError(answer);
        } else {
            callback.onSuccess(answer);
        }
    }
}

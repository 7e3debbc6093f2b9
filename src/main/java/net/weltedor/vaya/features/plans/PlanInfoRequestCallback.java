/*
 * Parses the plan detail response and installs a PlanInfoAdapter on PlanInfoActivity listing each
 * entry's name.
 */
package net.weltedor.vaya.features.plans;

import java.util.ArrayList;
import java.util.List;

import com.jalvatra.util.AppLog;

import net.weltedor.vaya.features.plans.tasks.RequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PlanInfoRequestCallback implements RequestCallback {

    private final PlanInfoActivity activity;

    PlanInfoRequestCallback(PlanInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String answer) {

        AppLog.debug("xxxA Single =" + answer);
        try {

            List<String> names = new ArrayList<>();
            JSONObject data = new JSONObject(answer);
            // Expects an object whose "tp" array holds objects with an "n" string; for
            // {"tp":[{"n":"A"},{"n":"B"}]} the list shows rows A and B.
            JSONArray array = data.getJSONArray("tp");

            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                names.add(item.getString("n"));
            }

            PlanInfoAdapter adapter = new PlanInfoAdapter(activity.context, names);
            activity.setListAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
    }
}

/*
 * Converts the plans list answer into PlanItem objects and installs them on PlansActivity through
 * a new PlansAdapter, also attaching the activity's item click listener.
 */
package net.weltedor.vaya.features.plans;

import java.util.ArrayList;

import com.jalvatra.util.AppLog;

import net.weltedor.vaya.features.plans.tasks.RequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PlansRequestCallback implements RequestCallback {

    private final PlansActivity activity;

    PlansRequestCallback(PlansActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String answer) {
        try {
            ArrayList<PlanItem> planList = new ArrayList<>();

            // The answer must be a top-level JSON array of plan objects; each needs all nine keys,
            // since getString, getInt, getDouble and getBoolean throw JSONException on a missing
            // one.
            JSONArray array = new JSONArray(answer);

            for (int i = 0; i < array.length(); i++) {
                PlanItem item = new PlanItem();
                JSONObject obj = array.getJSONObject(i);
                // The keys cross over: "n" goes to description, shown as the row title, and "ds"
                // goes to name, shown below it.
                item.setDescription(obj.getString("n"));
                item.setName(obj.getString("ds"));
                item.setId(obj.getInt("id"));
                item.setPlanNumber(obj.getInt("pn"));
                item.setPrice(obj.getDouble("pc"));
                item.setSpecialPrice(obj.getDouble("sc"));
                item.setActive(obj.getBoolean("a"));
                item.setAvailable(obj.getBoolean("av"));
                item.setExtra(obj.getString("ex"));

                planList.add(item);
            }

            // Uses the activity's context and itemClickListener fields, which
            // PlansActivity.onCreate sets before onResume starts the request.
            activity.adapter = new PlansAdapter(planList, activity.context);
            activity.setListAdapter(activity.adapter);
            activity.getListView().setOnItemClickListener(activity.itemClickListener);

        } catch (JSONException e) {
            // On any parse failure nothing is installed, so a list shown earlier stays as it was.
            AppLog.error("Error while parsing response Plan JSON", e);
        }
    }

    @Override
    public void onError(String error) {
    }
}

/*
 * Turns the purchase request result into feedback on PlanInfoActivity. A matching plan id marks
 * the plan active and triggers a balance refresh, and the numeric error codes 442 and 999 show
 * their message strings.
 */
package net.weltedor.vaya.features.plans;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.balance.BalanceEvent;
import net.weltedor.vaya.features.plans.tasks.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

class PlanInfoPurchaseCallback implements RequestCallback {

    private final PlanInfoActivity activity;

    PlanInfoPurchaseCallback(PlanInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String answer) {
        try {
            JSONObject json = new JSONObject(answer);
            int planId = json.getInt("id");

            // Only a response whose "id" equals the shown plan updates the screen and refreshes
            // the balance; a different id, or malformed JSON caught below, shows nothing.
            if (activity.planId == planId) {
                activity.showDialog("Transaction has been accomplished");
                activity.buyNowText.setText(R.string.plan_info_plan_active);
                VippieApplication.getBalanceSource().refresh(BalanceEvent.REFRESH, "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {

        // A non-numeric error string makes Integer.parseInt throw NumberFormatException, which
        // this method does not catch; any other number falls into the default case with no
        // feedback.
        int errorId = Integer.parseInt(error);

        switch (errorId) {
            case 442:
                activity.showDialog(activity.getString(R.string.plan_info_not_enough_money));
                break;

            case 999:
                activity.showToast(activity.getString(R.string.plan_info_cannot_connect_with_server));
                break;

            default:
                break;
        }
    }
}

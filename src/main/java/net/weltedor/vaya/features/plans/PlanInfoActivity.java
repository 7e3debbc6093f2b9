/*
 * Shows one plan's details from launch extras, fetches the plan's entry list and lets the user buy
 * the plan after a confirm dialog. onCreate reads the extras written by PlansActivity.onItemClick
 * and wires the views. It then creates the callbacks in setupListeners and starts PlanInfoRequest,
 * whose callback fills the list. The package-private fields buyNowText, planId, context and
 * purchaseCallback are read by the small listener and callback classes of this package, which call
 * back into openTerms, showToast and showDialog.
 */
package net.weltedor.vaya.features.plans;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.weltedor.vaya.BaseActivity;
import net.weltedor.vaya.R;
import net.weltedor.vaya.dialer.SimpleWebView;
import net.weltedor.vaya.features.plans.tasks.PlanInfoRequest;
import net.weltedor.vaya.features.plans.tasks.RequestCallback;
import net.weltedor.vaya.widget.MainTextView;

public class PlanInfoActivity extends BaseActivity {

    private String planName;
    private double planPrice;
    private boolean active;
    private MainTextView titleView;
    TextView buyNowText; // accessed by the purchase callback
    private TextView valueView;
    private ImageButton backButton;
    int planId;
    Context context;
    private RelativeLayout buyClickReceiver;
    private RequestCallback infoCallback;

    RequestCallback purchaseCallback;
    private LinearLayout termsRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_info_activity);
        // getExtras returns null when the starting Intent carried no extras, and the next line
        // would then throw; PlansActivity.onItemClick puts all four keys read here.
        Bundle extras = getIntent().getExtras();
        planId = extras.getInt("key_id");
        planName = extras.getString("key_name");
        planPrice = extras.getDouble("key_price");
        active = extras.getBoolean("key_active");

        titleView = findViewById(R.id.activity_title);
        titleView.setText(planName);

        backButton = findViewById(R.id.btn_back);
        //back button
        backButton.setOnClickListener(new PlanInfoBackListener(this));

        buyClickReceiver = findViewById(R.id.plan_info_row_buy_click_receiver);
        valueView = findViewById(R.id.plan_info_row_value);
        buyNowText = findViewById(R.id.plan_info_buynow_text);
        termsRow = findViewById(R.id.plan_terms_row);
        // Assigned before any listener can fire, since the buy dialog, showToast and showDialog
        // all build on this field.
        context = this;

        if (active)
            buyNowText.setText(R.string.plan_info_plan_active);

        if (active)
            buyClickReceiver.setClickable(false);
        // The cast truncates toward zero, so a price of 9.99 is shown as "9$".
        valueView.setText((int) planPrice + "$");

        setupListeners();


        // Must follow setupListeners, which assigns infoCallback; called earlier, it would hand
        // PlanInfoRequest a null callback.
        new PlanInfoRequest(infoCallback, planId).execute();
    }

    private void setupListeners() {
        buyClickReceiver.setOnClickListener(new PlanInfoBuyListener(this));
        infoCallback = new PlanInfoRequestCallback(this);
        purchaseCallback = new PlanInfoPurchaseCallback(this);
        termsRow.setOnClickListener(new PlanInfoTermsListener(this));
    }

    final void openTerms() {
        String terms_uri = getString(R.string.plan_info_terms_uri);
        Intent webViewIntent = new Intent(PlanInfoActivity.this, SimpleWebView.class);
        SimpleWebView.putUrl(webViewIntent, terms_uri);
        SimpleWebView.putJavaScriptEnabled(webViewIntent, true);
        startActivity(webViewIntent);
    }

    final void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    final void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // PlanInfoDialogListener takes no action, so pressing OK only dismisses the alert.
        builder.setPositiveButton("OK", new PlanInfoDialogListener(this));
        builder.show();
    }
}

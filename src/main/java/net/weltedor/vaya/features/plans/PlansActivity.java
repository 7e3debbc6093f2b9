/*
 * Lists the available plans and opens PlanInfoActivity for the tapped one. onResume sends the list
 * request each time the screen comes to the front. PlansRequestCallback then installs a
 * PlansAdapter and the item click listener once the answer arrives. That callback reads the
 * package-private context and itemClickListener fields, which onCreate assigns before the first
 * onResume, and it stores its result in adapter.
 */
package net.weltedor.vaya.features.plans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jalvatra.util.AppLog;

import net.weltedor.vaya.BaseActivity;
import net.weltedor.vaya.R;
import net.weltedor.vaya.dialer.SimpleWebView;
import net.weltedor.vaya.features.plans.tasks.PlansRequest;
import net.weltedor.vaya.widget.MainTextView;

public class PlansActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private MainTextView titleView;
    private ImageButton backButton;
    private LinearLayout termsRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.error("PlansActivity onCreate");

        setContentView(R.layout.plansactivity);
        context = this;
        itemClickListener = this;
        termsRow = findViewById(R.id.plan_terms_row);
        titleView = findViewById(R.id.activity_title);
        titleView.setText(R.string.plan_title);

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new PlansBackListener(this));
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including back from PlanInfoActivity, so the list
        // is fetched again each time.
        loadPlans();
    }

    private void setupListeners() {
        termsRow.setOnClickListener(new PlansTermsListener(this));
    }

    final void openTerms() {
        String terms_uri = getString(R.string.plan_terms_uri);
        Intent webViewIntent = new Intent(PlansActivity.this, SimpleWebView.class);
        SimpleWebView.putUrl(webViewIntent, terms_uri);
        SimpleWebView.putJavaScriptEnabled(webViewIntent, true);
        startActivity(webViewIntent);
    }

    PlansAdapter adapter;
    Context context;
    AdapterView.OnItemClickListener itemClickListener;


    /**
     * The fields of the plans list request.
     */
    private ArrayList getRequestData() {
        ArrayList data = new ArrayList();
        data.add(new BasicNameValuePair("a", "list"));
        return data;
    }

    private void loadPlans() {
        // A new callback is made per load, and each successful answer replaces the adapter.
        PlansRequest plansRequest = new PlansRequest(new PlansRequestCallback(this), getRequestData());
        plansRequest.execute();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Relies on the list adapter being the PlansAdapter set by PlansRequestCallback, whose
        // items are PlanItem objects; before the first answer there are no rows to click.
        PlanItem item = (PlanItem) getListAdapter().getItem(position);
        Intent plans = new Intent(this, PlanInfoActivity.class);
        plans.putExtra("key_id", item.getId());
        // The detail heading comes from description, which holds the "n" value, and the price from
        // specialPrice rather than price.
        plans.putExtra("key_name", item.getDescription());
        plans.putExtra("key_price", item.getSpecialPrice());
        plans.putExtra("key_active", item.isActive());
        startActivity(plans);
    }
}

/*
 * Asks the shared rate checker about a number and shows the answer in the destination, rate and
 * duration fields. The rate listener is added in onCreate and removed in onDestroy, so answers
 * reach this screen only while it exists. checkRate reads the number field, not the input box, so
 * whatever fills that field must run before it.
 */
package net.weltedor.vaya.dialer;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvatra.account.AccountCredentials;

import net.weltedor.vaya.R;
import net.weltedor.vaya.ThemedActivity;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.ratecheck.RateChecker;
import net.weltedor.vaya.features.ratecheck.RateListener;

/**
 * Rate search: the destination, rate and duration for a typed number, prefilled from
 * "EXTRA_PREFIX".
 */
public class CheckrateActivity extends ThemedActivity {

    TextView destinationView;
    TextView rateView;
    TextView durationView;
    EditText numberInput;
    String number;
    final CheckrateResultHandler resultHandler = new CheckrateResultHandler(this);
    private final RateListener rateListener = new CheckrateResultListener(this);
    private RateChecker rateChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkrate);
        destinationView = (TextView) findViewById(R.id.checkrate_destination);
        rateView = (TextView) findViewById(R.id.checkrate_rate);
        durationView = (TextView) findViewById(R.id.checkrate_duration);
        numberInput = (EditText) findViewById(R.id.checkrate_number);
        findViewById(R.id.checkrate_submit).setOnClickListener(new CheckrateSubmitListener(this));
        findViewById(R.id.checkrate_close).setOnClickListener(new CheckrateCloseListener(this));
        // Without the extra, the input starts empty.
        final String prefix = getIntent().getStringExtra("EXTRA_PREFIX");
        if (prefix != null) {
            numberInput.setText(prefix);
        }
        rateChecker = VippieApplication.getRateChecker();
        // With no rate checker the screen still opens and shows its fields, but checkRate then
        // sends nothing.
        if (rateChecker != null) {
            rateChecker.addListener(rateListener);
        }
    }

    @Override
    protected void onDestroy() {
        if (rateChecker != null) {
            rateChecker.removeListener(rateListener);
        }
        super.onDestroy();
    }

    final void checkRate() {
        // An empty number sends no request. Otherwise the account's login and server go along with
        // the number.
        if (rateChecker != null && number.length() > 0) {
            final AccountCredentials account = VippieApplication.getAccountCredentials();
            rateChecker.checkRate(account.getLogin(), account.getServer(), number);
        }
    }
}

/*
 * Account screen showing the balance, menu rows for plans, vouchers, credit transfer and numbers,
 * a web payments row, and call and SMS rates for a country chosen in a spinner. onCreate inflates
 * the layout, wires the views and click listeners, then picks a payment path: in-app billing
 * through a PaymentManager, or the web payments row. Rates come from a RatesLoader whose listener
 * hands results to updateRates, which refills both rate adapters and shows or hides their headers.
 * The balance text follows a BalanceSource listener registered in initViews and removed in
 * onDestroy, while the payment listener is attached in onStart and cleared in onStop.
 */
package net.weltedor.vaya.features.recharge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;

import net.weltedor.vaya.TitleBarActivity;
import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.PaymentProvider;
import net.weltedor.vaya.features.balance.BalanceListener;
import net.weltedor.vaya.features.balance.BalanceSource;
import net.weltedor.vaya.features.rates.RatesAdapter;
import net.weltedor.vaya.features.rates.RatesData;
import net.weltedor.vaya.features.rates.RatesLoader;
import net.weltedor.vaya.payment.PaymentManager;
import net.weltedor.vaya.payment.PaymentType;
import net.weltedor.vaya.widget.LinearListView;

/** 
 * <p>Class is responsible for displaying recharge screen view.<p>
 */
public class RechargeActivity extends TitleBarActivity{
	private static final DecimalFormat integerFormat = new DecimalFormat("0");
	private static final DecimalFormat decimalFormat = new DecimalFormat("0.00");
	
	private PaymentManager paymentManager;
	private String operatorName;
	private LinearListView rechargeList;
	private LinearLayout webPaymentsRow;
	private TextView balanceText;
	private BalanceSource accountBalance;
	private Spinner countrySpinner;
	private CountryAdapter countryAdapter;
	private LinearListView callRatesList;
	private LinearListView smsRatesList;
	private TextView callRatesText;
	private TextView smsRatesText;
	private LinearLayout plansRow;
	private LinearLayout voucherRow;
	private LinearLayout creditTransferRow;
	private LinearLayout numbersRow;
	private RatesAdapter callRatesAdapter;
	private RatesAdapter smsRatesAdapter;
	private ScrollView scrollView;
	private RatesLoader rateLoader;
	private PaymentListener controller = new PaymentListener(this);
	/**
	 * Index of the spinner item read by getSelectedCountryCode; starts at the first country.
	 */
	int selectedIndex = 0;
	String pendingCode = "";
	boolean active = true;
	
	/**
	 * Used to post RefreshRunnable from updateRates so it runs on the main thread after the
	 * current update.
	 */
	Handler handler = new Handler();
	/**
	 * Bound to this activity so balance changes reach setBalanceText; registered in initViews and
	 * removed in onDestroy.
	 */
	private BalanceListener balanceListener = new RechargeListenerAdapter(this);
	
	/**
	 * balanceText is null until initViews has run, so this must not be called before then.
	 */
	void setBalanceText(String balanceText){
		this.balanceText.setText(balanceText);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_list);
		
		// initRatesViews must run before updateRatesVisibility, which reads the adapters it
		// creates; both start empty, so both rate headers start hidden.
		initViews();
		initRatesViews();
		updateRatesVisibility();
		
		// As the two checks are written, only the web payments row gets bound here.
		if(isInAppBillingAvailable()){
			startInAppPurchase();
		} else if(isWebPaymentAvailable()){
			bindWebPaymentsClick();
		}
		
		loadRates();
		setScreenTitle(R.string.account_title);
	}

	private void bindWebPaymentsClick(){
		webPaymentsRow.setOnClickListener(new RechargeButtonListener(this));
	}
	
	/**
	 * Opens the in-app purchase screen as a new activity on top of this one.
	 */
	final void openGoogleRecharge(){
    	Intent intent = new Intent(this, GoogleRechargeActivity.class);
    	startActivity(intent);
    }
	
	private boolean isWebPaymentAvailable(){
		return true;
	}
	
	private boolean isInAppBillingAvailable(){
		return false;
	}
	
	/**
	 * An unregistered account gets dialog 3; otherwise a PaymentManager for recharges is created
	 * and connected, and a failed connect shows dialog 1, whose text includes operatorName.
	 */
	private void startInAppPurchase(){
		if (!VippieApplication.isRegistered()) {
			showDialog(3);
		} else {
			paymentManager = PaymentProvider.getInstance().createPaymentManager(this);
			paymentManager.setListener(controller);
			paymentManager.setPaymentType(PaymentType.RECHARGE);
			
			if (!paymentManager.connect()) {
				showDialog(1);
			}
		}
	}
	
	/**
	 * Only creates the loader and attaches ResultListenerAdapter; no load starts until
	 * loadRatesFor is called with a country code.
	 */
	private void loadRates() {
		ResultListenerAdapter listener = new ResultListenerAdapter(this);
		rateLoader = new RatesLoader(this);
		rateLoader.setListener(listener);
	}
	
	private void initViews() {
		scrollView = (ScrollView) findViewById(R.id.recharge_scrollview);
		
		rechargeList = (LinearListView)findViewById(R.id.recharge_list);
		webPaymentsRow = (LinearLayout) findViewById(R.id.row_web_payments);
		
		
		// the payment channel is fixed, so neither store name is set
		switch (3) {
		case 1:
			operatorName = "Google Play";
			break;
		case 2:
			operatorName = "Amazon";
			break;
		default:
			break;
		}
		
		// balance
		balanceText = (TextView) findViewById(R.id.recharge_balance);
		// The balance source may be absent; then no listener is registered and the balance text
		// keeps its layout value.
		accountBalance = VippieApplication.getBalanceSource();
		String amount = null;
		if (accountBalance != null) {
			accountBalance.addListener(balanceListener);
			amount = accountBalance.getBalance();
		}
		// Shows the current balance at once rather than waiting for the first change event.
		if (amount != null)
			setBalanceText(amount);
		
		//menu rows
		plansRow = (LinearLayout) findViewById(R.id.row_plans);
		voucherRow = (LinearLayout) findViewById(R.id.row_voucher);
		creditTransferRow = (LinearLayout) findViewById(R.id.row_credit_transfer);
		numbersRow = (LinearLayout) findViewById(R.id.row_numbers);
		
		
		bindNumbersClick();
		bindVoucherClick();
		bindCreditTransferClick();
		bindPlansClick();
	}

	private void bindCreditTransferClick(){
		creditTransferRow.setOnClickListener(new OpenTransferListener(this));
	}
	
	private void bindVoucherClick(){
		voucherRow.setOnClickListener(new OpenVoucherListener(this));
	}
	
	private void bindPlansClick(){
		plansRow.setOnClickListener(new OpenPlansListener(this));
	}
	
	private void bindNumbersClick(){
		numbersRow.setOnClickListener(new OpenDidListener(this));
	}
	
	private void initRatesViews(){
		callRatesText = (TextView) findViewById(R.id.rates_call_rates);
		smsRatesText = (TextView) findViewById(R.id.rates_sms_rates);
		countrySpinner = (Spinner) findViewById(R.id.rates_country_spiner);
		callRatesList = (LinearListView) findViewById(R.id.rates_cr);
		smsRatesList = (LinearListView) findViewById(R.id.rates_sr);
		
		countryAdapter = new CountryAdapter(this);
		countrySpinner.setAdapter(countryAdapter);
		countrySpinner.setOnItemSelectedListener(new ItemSelectedListener(this));
		
		callRatesAdapter = new RatesAdapter(this);
		callRatesList.setAdapter(callRatesAdapter);
		
		smsRatesAdapter = new RatesAdapter(this);
		smsRatesList.setAdapter(smsRatesAdapter);
	}
	
	/**
	 * rateLoader is null until loadRates has run at the end of onCreate.
	 */
	final void loadRatesFor(String code){
		rateLoader.load(code);
	}
	
	/**
	 * Adapters are notified before header visibility is recomputed, and RefreshRunnable is posted
	 * so it runs after this pass completes.
	 */
	void updateRates(RatesData data){
		callRatesAdapter.setRates(data.getCallRates());
		callRatesAdapter.notifyDataSetChanged();
		smsRatesAdapter.setRates(data.getSmsRates());
		smsRatesAdapter.notifyDataSetChanged();
		updateRatesVisibility();
		handler.post(new RefreshRunnable(this));
	}
	
	/**
	 * Scrolls down by the display height less 100 pixels; on an 800-pixel display that is 700,
	 * toward the rate lists.
	 */
	final void scrollToRates(){
		int height = getWindow().getWindowManager().getDefaultDisplay().getHeight()-100;
		scrollView.scrollBy(0, height);
	}
	
	/**
	 * A header is hidden whenever its list is empty, so no title sits above an empty list.
	 */
	private void updateRatesVisibility(){
		if(callRatesAdapter.isEmpty()){ //no elements
			callRatesText.setVisibility(View.GONE);
		} else {
			callRatesText.setVisibility(View.VISIBLE);
		}
		if(smsRatesAdapter.isEmpty()){//no elements
			smsRatesText.setVisibility(View.GONE);
		} else {
			smsRatesText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns the text between "(+" and the next ")" of the selected item, e.g. "Sweden (+46)"
	 * gives "46"; with no "(+" start becomes 1, and with no ")" after it end is -1 and substring
	 * throws.
	 */
	final String getSelectedCountryCode(){
		String formText = countryAdapter.getItem(selectedIndex).toString();
		int start = formText.indexOf("(+") + 2;
		int end = formText.indexOf(")", start);
		return formText.substring(start, end);
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// paymentManager is null unless startInAppPurchase created it; the listener is attached
		// only while the activity is started.
		if (paymentManager != null)
			paymentManager.setListener(controller);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Clearing the listener on stop keeps payment callbacks from reaching a screen that is not
		// visible.
		if (paymentManager != null)
			paymentManager.clearListener();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removing the listener stops the shared balance source from calling back into this
		// destroyed activity.
		if (accountBalance != null) {
			accountBalance.removeListener(balanceListener);
			accountBalance = null;
		}

		if (paymentManager != null) {
			paymentManager.release();
		}
	}

	/**
	 * Id 1 is a connection failure naming operatorName, 2 is billing not supported and 3 is the
	 * registration error; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		
		switch (id) {
			case 1: {
				String title = getString(R.string.billing_cannot_connect_title, operatorName);
				String message = getString(R.string.billing_cannot_connect_message, operatorName);
				result = buildAlertDialog(title, message);
				break;
			}
			
			case 2: {
				String title = getString(R.string.billing_not_supported_title);
				String message = getString(R.string.billing_not_supported_message);
				result = buildAlertDialog(title, message);
				break;
			}
			
			case 3: {
				String title = getString(R.string.billing_not_supported_title);
				String message = getString(R.string.regstate_default_error);
				result = buildAlertDialog(title, message);
				break;
			}
		}

		return result;
	}

	/**
	 * The dialog cannot be cancelled, so it closes only through the OK button handled by
	 * DismissDialogListener; a null title leaves it untitled.
	 */
	private Dialog buildAlertDialog(String title, String message) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		if (title != null) {
			dialogBuilder.setTitle(title);
		}
		dialogBuilder.setIcon(android.R.drawable.stat_sys_warning)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, new DismissDialogListener(this));
		return dialogBuilder.create();
	}
}

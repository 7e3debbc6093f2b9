/*
 * Screen for the user's DID numbers: it either lists the numbers already owned or offers spinners
 * to pick a country, area and period and order a new one. onCreate binds the views, hides both
 * sections and creates a DidService whose results come back through DidServiceCallbacks. It also
 * wires spinner and button listeners that call back into this activity's package-private methods.
 * onResume asks the service for the numbers, and refreshSections then picks which section shows;
 * showing the buy section starts an offers load. An order goes through a confirmation dialog
 * before the service is asked to buy.
 */
package net.weltedor.vaya.features.did;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.TreeMap;

import net.weltedor.vaya.TitleBarActivity;
import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.balance.BalanceSource;
import net.weltedor.vaya.util.DisplayFormatter;
import net.weltedor.vaya.util.ProgressHelper;
import net.weltedor.vaya.widget.LinearListView;

public class DidActivity extends TitleBarActivity {
	
	DidService   didService;
	Context      context;
	CountryAdapter countryAdapter;
	PeriodAdapter  periodAdapter;
	AreaAdapter    areaAdapter;
	DidNumberAdapter numbersAdapter;
	
	LinearListView     numbersList;
	private Spinner    countrySpinner;
	Spinner     periodSpinner;
	private Spinner    areaSpinner;
	private ImageButton orderButton;
	private ImageButton numberEditButton;
	private Button     buyShowButton;
	private LinearLayout numbersSection;
	private LinearLayout buySection;
	private LinearLayout buyNewSection;

	/**
	 * Order-button state: 1 disables the button and 2 enables it; any other value leaves the
	 * button as it was.
	 */
	private int state;
	private BalanceSource balanceSource;
	private ProgressHelper progressHelper;
	Handler handler = new Handler();
	private boolean busy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	// Views are looked up before any later step, because hideSections, setState and the
    	// listener bindings all dereference the bound fields.
    	setContentView(R.layout.did_activity);
		context = this;
        progressHelper = new ProgressHelper(this);
		bindViews();
		hideSections();
		initService();
		setState(1);
		bindSpinnerListeners();
		bindButtonListeners();
		balanceSource = VippieApplication.getBalanceSource();
        setScreenTitle(R.string.account_numbers_vaya);
    	super.onCreate(savedInstanceState);
	}

	private void hideSections() {
        setBuySectionVisible(false);
        setNumbersSectionVisible(false);
    }

	void setState(int newState) {
		state = newState;
		updateOrderButton();
	}

	private void updateOrderButton() {
		switch (state) {
		case 1:
			orderButton.setEnabled(false);
			break;
		case 2:
			orderButton.setEnabled(true);
			break;
		}
	}

	private void initService() {		
		didService = new DidService(context, new DidServiceCallbacks(this));
	}

	/**
	 * With an empty numbers adapter the numbers section is hidden, the buy section is shown (which
	 * starts an offer load) and the edit button becomes invisible; with any numbers it is the
	 * reverse. numbersAdapter must already be set, since isEmpty is called on it.
	 */
	protected void refreshSections() {
		boolean hasNumbers = !numbersAdapter.isEmpty();
		setNumbersSectionVisible(hasNumbers);
		boolean shouldOffer = !hasNumbers;
		setBuySectionVisible(shouldOffer);
		setNumberEditVisible(hasNumbers);
	}

	private void setNumberEditVisible(boolean visible) {
		if (visible) {
			numberEditButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE, unlike the GONE used for the sections, keeps the button's space in the
			// layout.
			numberEditButton.setVisibility(View.INVISIBLE);
		}
	}

    private void setNumbersSectionVisible(boolean visible) {
        if (visible) {
            numbersSection.setVisibility(View.VISIBLE);
        } else {
            numbersSection.setVisibility(View.GONE);
        }
    }

	/**
	 * The buy section and the buy-new section are shown one at a time, never both. Showing the buy
	 * section also reloads the offers, so its spinners are refilled each time it appears.
	 */
	final void setBuySectionVisible(boolean visible) {
        if (visible) {
            buySection.setVisibility(View.VISIBLE);
            buyNewSection.setVisibility(View.GONE);
            loadOffers();
        } else {
            buySection.setVisibility(View.GONE);
            buyNewSection.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * Each call builds a fresh adapter from the given data and installs it in place of the
	 * spinner's old one.
	 */
	void setCountries(TreeMap countries) {
		countryAdapter = new CountryAdapter(this.context, countries);
		countrySpinner.setAdapter(countryAdapter);
	}

	void setPeriods(TreeMap periods) {
		periodAdapter = new PeriodAdapter(this.context, periods);
		periodSpinner.setAdapter(periodAdapter);
	}

	void setAreas(ArrayList areas) {
		areaAdapter = new AreaAdapter(this.context, areas);
		areaSpinner.setAdapter(areaAdapter);
	}

	private void bindViews() {
		buySection     = (LinearLayout) findViewById(R.id.buy_section);
		countrySpinner = (Spinner) findViewById(R.id.country_spinner);
		periodSpinner  = (Spinner) findViewById(R.id.period_spinner);
		areaSpinner    = (Spinner) findViewById(R.id.area_spinner);
		orderButton    = (ImageButton) findViewById(R.id.order);
		numberEditButton = (ImageButton) findViewById(R.id.number_edit);
        numbersList = (LinearListView) findViewById(R.id.numbers_list);
        numbersSection = (LinearLayout) findViewById(R.id.numbers_section);
        buyNewSection = (LinearLayout) findViewById(R.id.buy_new_section);
        buyShowButton  = (Button) findViewById(R.id.buy_show);
	}

	final void showProgress() {
		progressHelper.show();
	}

	final void hideProgress() {
		progressHelper.hide();
	}

	private void dismissProgress() {
		progressHelper.dismiss();		
	}

	private void bindSpinnerListeners() {
		countrySpinner.setOnItemSelectedListener(new CountrySelectedListener(this));
		areaSpinner.setOnItemSelectedListener(new AreaSelectedListener(this));
		periodSpinner.setOnItemSelectedListener(new PeriodSelectedListener(this));
	}

	private void bindButtonListeners() {
		orderButton.setOnClickListener(new OrderClickListener(this));
		numberEditButton.setOnClickListener(new NumberEditClickListener(this));
		buyShowButton.setOnClickListener(new BuyShowClickListener(this));
	}

	/**
	 * Guards against a call made before initService has created the service.
	 */
	final void loadOffers() {
		if (didService != null) {
			didService.loadOffers();
		}
	}

	/**
	 * Both spinners need a selection, because the selected period item is used as the DidOffer and
	 * the selected area as the DidArea, and a null from either fails on the field reads. The
	 * message fills in, in this order, the app name, the offer's code formatted by
	 * DisplayFormatter, the area name, the period and the price prefixed with "$". OK passes the
	 * offer and area to OrderConfirmListener.
	 */
	final void showOrderDialog() {
		DidOffer didOffer   = (DidOffer) periodSpinner.getSelectedItem();
		DidArea  selectedArea = (DidArea) areaSpinner.getSelectedItem();
		String  priceString = new DisplayFormatter(context).format(didOffer.code);
		
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name).setMessage(String.format(getString(R.string.did_order_msg),
    	getString(R.string.app_name), priceString, selectedArea.name, didOffer.period, "$" + didOffer.price)).
        setPositiveButton(R.string.button_ok, new OrderConfirmListener(this, didOffer, selectedArea)).
        setNegativeButton(R.string.button_cancel, new OrderCancelListener(this) );
        builder.create().show();
	}

	/**
	 * Offers three choices for an owned number: remove or keep, each handled by its own listener
	 * holding the number, or cancel.
	 */
	void showRemoveDialog(DidNumber number) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name).setMessage(String.format(getString(R.string.did_remove_msg), 
                getString(R.string.app_name), number.number)).
                setPositiveButton(R.string.did_remove, new RemoveConfirmListener(this, number)).
                setNeutralButton(R.string.did_keep, new KeepNumberListener(this, number)).
                setNegativeButton(R.string.button_cancel, new RemoveCancelListener(this));
        builder.create().show();
	}

	@Override
	protected void onResume() {		
        // Reloads the numbers every time the screen returns to the foreground, so the list and
        // section visibility are refreshed on each return.
        didService.loadNumbers();
        super.onResume();
	}

	@Override
	protected void onStop() {
		// Dismisses the progress indicator when the activity stops being visible.
		dismissProgress();
		super.onStop();
	}

	/**
	 * A null offer is ignored instead of being passed to the service.
	 */
	void buyOffer(DidOffer offer) {
		if (offer != null) {
			didService.buyOffer(offer);
		}
	}
    
}

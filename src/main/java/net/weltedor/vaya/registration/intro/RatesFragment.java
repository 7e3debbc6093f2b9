/*
 * Shows the rates intro page, which has a skip button handled by RatesSkipListener and a rates
 * button. The rates button opens the intro_rates_link string as a URI through an ACTION_VIEW
 * intent. onCreateView finds both buttons and onActivityCreated attaches their listeners, so the
 * views exist before setListeners runs.
 */
package net.weltedor.vaya.registration.intro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalvatra.util.AppLog;

import net.weltedor.vaya.R;
import net.weltedor.vaya.BaseFragment;

public class RatesFragment extends BaseFragment
{
	private Activity activity;

	private LinearLayout skipButton;
	private LinearLayout ratesButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.intro_rates, container, false);

		skipButton = (LinearLayout) view.findViewById(R.id.skip);
		ratesButton = (LinearLayout) view.findViewById(R.id.rates);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		AppLog.info("Fragment rate activity created");

		// openRatesLink reads this field, so a rates tap works only after onActivityCreated has
		// run.
		activity = getActivity();

		setListeners();

		super.onActivityCreated(savedInstanceState);
	}

	private void setListeners() {

		skipButton.setOnClickListener(new RatesSkipListener(this));

		ratesButton.setOnClickListener(new RatesClickListener(this));
	}

	protected void openRatesLink() {

		Uri linkUri = Uri.parse(activity.getString(R.string.intro_rates_link));
		Intent rateIntent = new Intent(Intent.ACTION_VIEW, linkUri);
		activity.startActivity(rateIntent);
	}
}

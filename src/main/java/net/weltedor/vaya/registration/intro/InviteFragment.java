/*
 * Fragment with an invite text, a skip button and an offer button. onCreateView inflates
 * intro_invite and keeps the views. onActivityCreated stores the activity, fills the text from the
 * intro_invite format with the app name and wires both buttons. Skip ends the Intro, and offer
 * opens the intro_offer_link string as a URI in whatever app handles ACTION_VIEW.
 */
package net.weltedor.vaya.registration.intro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvatra.util.AppLog;
import net.weltedor.vaya.BaseFragment;
import net.weltedor.vaya.R;

public class InviteFragment extends BaseFragment

{
	private TextView infoText;

	private LinearLayout skipButton;
	private LinearLayout offerButton;

	/**
	 * Set in onActivityCreated; openOfferLink reads it, so the offer link opens only after that
	 * step.
	 */
	private Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View inflated = inflater.inflate(R.layout.intro_invite, container, false);

		skipButton = (LinearLayout) inflated.findViewById(R.id.skip);
		offerButton = (LinearLayout) inflated.findViewById(R.id.offer);
		infoText = (TextView) inflated.findViewById(R.id.info_text);

		return inflated;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		AppLog.debug("Fragment invite activity created");
		activity = getActivity();
		infoText.setText(Html.fromHtml(String.format(activity.getString(R.string.intro_invite), activity.getString(R.string.app_name))));

		setupListeners();

		super.onActivityCreated(savedInstanceState);
	}

	private void setupListeners() {
		skipButton.setOnClickListener(new InviteSkipListener(this));
		offerButton.setOnClickListener(new OfferClickListener(this));
	}

	protected void openOfferLink() {
		Uri uriUrl = Uri.parse(activity.getString(R.string.intro_offer_link));
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		activity.startActivity(launchBrowser);
	}

}

/*
 * Fragment that shows an info text built from the intro_free_calls format filled with the app
 * name, plus tweet, share and skip buttons. onCreateView inflates intro_free_call and keeps the
 * views. onActivityCreated then creates the share helper, sets the text and wires the buttons, so
 * the click listeners depend on both steps having run.
 */
package net.weltedor.vaya.registration.intro;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvatra.util.AppLog;
import net.weltedor.vaya.BaseFragment;
import net.weltedor.vaya.R;
import net.weltedor.vaya.features.tellfriend.TellFriendSender;

public class FreeCallFragment extends BaseFragment

{
	private TextView infoText;

	private ImageButton tweetButton;
	private ImageButton faceButton;
	private LinearLayout skipButton;

	private Activity activity;

	/**
	 * Package-private so the share click listeners can call it; it stays null until
	 * onActivityCreated finds an activity.
	 */
	TellFriendSender tellFriendHelper = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View inflated = inflater.inflate(R.layout.intro_free_call, container, false);

		tweetButton = (ImageButton) inflated.findViewById(R.id.tweet);
		faceButton = (ImageButton) inflated.findViewById(R.id.face);
		skipButton = (LinearLayout) inflated.findViewById(R.id.skip);
		infoText = (TextView) inflated.findViewById(R.id.info_text);

		return inflated;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		AppLog.debug("Fragment call activity created");
		activity = getActivity();
		if (activity != null) {
			tellFriendHelper = new TellFriendSender(activity);
		}
		// Html.fromHtml renders the markup in the formatted string, whose placeholder receives
		// app_name.
		infoText.setText(Html.fromHtml(String.format(activity.getString(R.string.intro_free_calls), activity.getString(R.string.app_name))));

		setupListeners();

		super.onActivityCreated(savedInstanceState);
	}

	private void setupListeners() {
		tweetButton.setOnClickListener(new TweetClickListener(this));
		faceButton.setOnClickListener(new FacebookClickListener(this));
		skipButton.setOnClickListener(new SkipClickListener(this));
	}

}

/*
 * Sets up the help screen: the FAQ and feedback rows, two social-link buttons and their text
 * labels each get a click listener, and the screen title is set.
 */
package net.weltedor.vaya.dialer;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.weltedor.vaya.TitleBarActivity;
import net.weltedor.vaya.R;

public class HelpActivity extends TitleBarActivity {
	/**
	 * Set in onCreate; null before that.
	 */
	Context appContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		LinearLayout faqRow=(LinearLayout)findViewById(R.id.help_faq_row);
		LinearLayout feedbackRow=(LinearLayout)findViewById(R.id.help_feedback_row);
		ImageButton facebookButton=(ImageButton)findViewById(R.id.help_icon_fb);
		ImageButton twitterButton=(ImageButton)findViewById(R.id.help_icon_twitter);
		TextView facebookText=(TextView)findViewById(R.id.help_facebook_text);
		TextView twitterText=(TextView)findViewById(R.id.help_twitter_text);
		appContext=getApplicationContext();
		faqRow.setOnClickListener(new FaqClickListener(this));
		feedbackRow.setOnClickListener(new HelpFeedbackClickListener(this));
		facebookButton.setOnClickListener(new FacebookClickListener(this));
		twitterButton.setOnClickListener(new TwitterClickListener(this));
		// The text labels get their own instances of the same listener types as the buttons next
		// to them.
		facebookText.setOnClickListener(new FacebookClickListener(this));
		twitterText.setOnClickListener(new TwitterClickListener(this));
		setScreenTitle(R.string.more_help);
		
	}

}

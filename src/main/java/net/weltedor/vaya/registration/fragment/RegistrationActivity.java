/*
 * Hosts the two-page login and sign-up screen: a ViewPager fed by RegistrationPagerAdapter,
 * mirrored by action bar tabs with custom icon-and-title views. Tab clicks move the pager through
 * TabListener, and page swipes move the tabs through PageChangeListener, which then calls
 * selectTab to recolor both tab views. Callers pick the opening page with the withLoginTab or
 * withSignUpTab intent helpers, which are read once the tabs exist. switchMode swaps the sign-up
 * page between its phone and email fragments.
 */
package net.weltedor.vaya.registration.fragment;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvatra.util.AppLog;
import net.weltedor.vaya.R;
import net.weltedor.vaya.ui.TitleSpan;

public class RegistrationActivity extends FragmentActivity implements ModeSwitcher {

	/**
	 * Created in onCreate; setupTabs and the highlight methods read its titles and icons, so it
	 * must exist before they run.
	 */
	private RegistrationPagerAdapter adapter;
	ViewPager pager;
	/**
	 * Set in setupTabs; PageChangeListener and the highlight methods use it, so they need
	 * setupTabs to have run first.
	 */
	ActionBar actionBar;

	/**
	 * Puts page 0, login, into the start_tab extra and returns the same intent for chaining.
	 */
	public static Intent withLoginTab(Intent intent) {
		intent.putExtra("start_tab", 0);
		return intent;
	}

	/**
	 * Puts page 1, sign-up, into the start_tab extra and returns the same intent for chaining.
	 */
	public static Intent withSignUpTab(Intent intent) {
		intent.putExtra("start_tab", 1);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_main);

		pager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new RegistrationPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(adapter);

		// The adapter is attached before this call, because setupTabs loops over
		// adapter.getCount() and may call pager.setCurrentItem.
		setupTabs();
	}

	private void setupTabs() {

		actionBar = getActionBar();

		setupTitle();

		// tabs navigation mode
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		TabListener tl = new TabListener(this);

		// One tab per adapter page (getCount() returns 2). Each tab gets a custom view with the page's
		// icon and span-styled title.
		for (int i = 0; i < adapter.getCount(); i++) {

			CharSequence pageTitle = adapter.getPageTitle(i);
			SpannableString spanTitle = new SpannableString(pageTitle);
			spanTitle.setSpan(new TitleSpan(), 0, spanTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Inflated with no parent; the tab takes it as its custom view below.
			View custom = this.getLayoutInflater().inflate(R.layout.tab_registration, null);

			ImageView tabIcon = (ImageView) custom.findViewById(R.id.tab_icon_registration);
			TextView tabText = (TextView) custom.findViewById(R.id.tab_text_registration);
			// Each tab starts with its normal icon; selectTab later gives the current page's tab
			// its pressed icon.
			tabIcon.setBackgroundResource(adapter.getIcon(i));
			tabText.setText(spanTitle);

			// One TabListener serves every tab, because it reads the position from the tab it is
			// given.
			ActionBar.Tab tab = actionBar.newTab().setTabListener(tl).setCustomView(custom);
			actionBar.addTab(tab);
		}

		// keep the tabs in sync with the pager
		pager.setOnPageChangeListener(new PageChangeListener(this));

		// Runs last, after both tabs are added, because selectTab reads the custom views of tab 0
		// and tab 1.
		handleStartTab(this.getIntent());
	}

	/** highlights the tab of the given page */
	void selectTab(int position) {
		// Any position other than 0 counts as sign-up, so with two pages position 1 highlights
		// sign-up.
		if (position == 0) {
			highlightLoginTab();
		} else {
			highlightSignUpTab();
		}
	}

	/**
	 * Gives tab 0 the text_noneditable_options color and its pressed icon, and resets tab 1 to
	 * white text and its normal icon.
	 */
	private void highlightLoginTab() {
		View custom = actionBar.getTabAt(0).getCustomView();

		TextView tabText = (TextView) custom.findViewById(R.id.tab_text_registration);
		ImageView tabIcon = (ImageView) custom.findViewById(R.id.tab_icon_registration);

		tabText.setTextColor(getResources().getColor(
				net.weltedor.vaya.R.color.text_noneditable_options));
		tabIcon.setBackgroundResource(adapter.getPressedIcon(0));

		View otherCustom = actionBar.getTabAt(1).getCustomView();

		TextView otherTabText = (TextView) otherCustom.findViewById(R.id.tab_text_registration);
		ImageView otherTabIcon = (ImageView) otherCustom.findViewById(R.id.tab_icon_registration);

		otherTabText.setTextColor(getResources().getColor(net.weltedor.vaya.R.color.white));
		otherTabIcon.setBackgroundResource(adapter.getIcon(1));
	}

	/**
	 * Mirror of highlightLoginTab with tabs 0 and 1 swapped.
	 */
	private void highlightSignUpTab() {
		View custom = actionBar.getTabAt(1).getCustomView();

		TextView tabText = (TextView) custom.findViewById(R.id.tab_text_registration);
		ImageView tabIcon = (ImageView) custom.findViewById(R.id.tab_icon_registration);

		tabText.setTextColor(getResources().getColor(
				net.weltedor.vaya.R.color.text_noneditable_options));
		tabIcon.setBackgroundResource(adapter.getPressedIcon(1));

		View otherCustom = actionBar.getTabAt(0).getCustomView();

		TextView otherTabText = (TextView) otherCustom.findViewById(R.id.tab_text_registration);
		ImageView otherTabIcon = (ImageView) otherCustom.findViewById(R.id.tab_icon_registration);

		otherTabText.setTextColor(getResources().getColor(net.weltedor.vaya.R.color.white));
		otherTabIcon.setBackgroundResource(adapter.getIcon(0));
	}

	/**
	 * Shows app_name as the action bar title, styled by TitleSpan across its full length.
	 */
	private void setupTitle() {
		CharSequence title = getString(R.string.app_name);
		SpannableString spanTitle = new SpannableString(title);
		spanTitle.setSpan(new TitleSpan(), 0, spanTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		actionBar.setTitle(spanTitle);
	}

	/** selects the tab given in the "start_tab" extra, if any */
	private void handleStartTab(Intent intent) {
		// -1 stands for an absent extra; only 0 or above moves the pager. For example,
		// withSignUpTab stores 1, so page 1 is shown and highlighted.
		int startTab = intent.getIntExtra("start_tab", -1);
		if (startTab > -1) {
			pager.setCurrentItem(startTab);
			// setCurrentItem on the page already showing fires no onPageSelected, so selectTab is
			// called here to highlight page 0 as well.
			selectTab(startTab);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent always brings the pager back to the login page with a smooth scroll,
		// whatever start_tab it carries.
		pager.setCurrentItem(0, true);
		try {
			// getItem(0) returns the adapter's stored LoginFragment, so the extras reach the
			// fragment the pager holds; any exception is only logged, and the intent still reaches
			// super.
			net.weltedor.vaya.registration.forms.LoginFragment login = (net.weltedor.vaya.registration.forms.LoginFragment) adapter.getItem(0);
			login.setExtras(intent);
		} catch (Exception e) {
			AppLog.error("RegistrationActivity: uuups, sth went wrong when setting extra", e);
		}
		super.onNewIntent(intent);
	}

	/** change view mode on registration screen - between:
	 * phone number registration and email registration */
	@Override
	public void switchMode() {

		// The old page must be read before emailMode flips, because adapter.getItem(1) picks its
		// fragment by emailMode.
		Fragment old = adapter.getItem(1);

		adapter.emailMode = !adapter.emailMode;
		adapter.pendingRefresh = true;

		// After the flip, getItem(1) returns the other sign-up fragment; for example, phone
		// becomes email when emailMode turns true.
		adapter.swapFragment(pager, old, adapter.getItem(1));
		// This makes the pager call getItemPosition, which drops the inactive sign-up fragment and
		// places the active one at 1.
		adapter.notifyDataSetChanged();

	}

}

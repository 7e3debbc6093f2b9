/*
 * Supplies the registration pager with two pages backed by three fragments built once in the
 * constructor: login, phone sign-up and email sign-up. emailMode picks which sign-up fragment
 * getItem returns for page 1, and getItemPosition keeps that choice consistent when the pager
 * refreshes. It also holds the per-page title strings and the normal and pressed tab icons that
 * RegistrationActivity reads by position.
 */
package net.weltedor.vaya.registration.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

import com.jalvatra.util.AppLog;
import net.weltedor.vaya.R;
import net.weltedor.vaya.registration.callbacks.PhoneSignUpFragment;
import net.weltedor.vaya.registration.forms.EmailSignUpFragment;
import net.weltedor.vaya.registration.forms.LoginFragment;

class RegistrationPagerAdapter extends FragmentStatePagerAdapter {
	
	final RegistrationActivity activity;
	/**
	 * Toggled by RegistrationActivity.switchMode; false selects the phone sign-up fragment for
	 * page 1.
	 */
	boolean emailMode = false;
	boolean pendingRefresh = false;
	
	public RegistrationPagerAdapter(RegistrationActivity parent,FragmentManager fm) {
		super(fm);
		this.activity = parent;
		createFragments();
	}
	
	/**
	 * Field initializers run before the constructor body, so this list already exists when the
	 * constructor calls createFragments.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	/**
	 * These arrays are indexed by page position, 0 for login and 1 for sign-up, so only 0 and 1
	 * are valid.
	 */
	int[] titles = {R.string.registration_log_in, R.string.registration_sign_up};
	int[] icons = {R.drawable.tab_registration_login, R.drawable.tab_registration_signup};
	int[] pressedIcons = {R.drawable.tab_registration_login_pressed, R.drawable.tab_registration_signup_pressed};
	
	@Override
	public Fragment getItem(int position) {
		
		// For example, position 1 with emailMode true returns fragments index 2, the email
		// fragment, while position 0 always returns the login fragment.
		if(position==1&&emailMode){
			return fragments.get(2);
		} else {
			return fragments.get(position);
		}
	}

	@Override
	public int getCount() {
		// Fixed at two pages even though three fragments exist, since the two sign-up fragments
		// share page 1.
		return 2;
	}
	
	@Override
	public int getItemPosition(Object object) {
		int result = POSITION_NONE;
		// The sign-up fragment of the inactive mode gets POSITION_NONE so it is dropped. The active
		// one is placed at 1, and every other fragment keeps its place.
		if(emailMode) {
			if(!(object instanceof PhoneSignUpFragment)){
				if(object instanceof EmailSignUpFragment){
					result = 1;
				} else {
					result = POSITION_UNCHANGED;
				} 
				
			} 
		} else {
			
			if(!(object instanceof EmailSignUpFragment)){
				if(object instanceof PhoneSignUpFragment){
					result = 1;
				} else {
					result = POSITION_UNCHANGED;
				} 
				
			}  
			
		}
		
		AppLog.debug("RegistrationActivity: getItemPosition: "+result+" emailMode: "+emailMode);
		return result;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return activity.getString(titles[position]);
	}
	
	public int getIcon(int position){
		return icons[position];
	}
	
	public int getPressedIcon(int position){
		return pressedIcons[position];
	}
	
	/**
	 * Order matters because getItem() indexes this list: 0 is login, 1 is phone sign-up and 2 is email
	 * sign-up.
	 */
	public void createFragments(){
		fragments.add(new LoginFragment());
		fragments.add(new PhoneSignUpFragment());
		fragments.add(new EmailSignUpFragment());
	}
	
	/**
	 * Builds one transaction that removes old and adds newPage under the pager's view id,
	 * bracketed by the adapter's startUpdate and finishUpdate.
	 */
	public void swapFragment(ViewPager container, Fragment old, Fragment newPage){
		this.startUpdate(container);
		FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
	    transaction.remove(old);
	    transaction.add(container.getId(), newPage);
	    this.finishUpdate(container);
	}
	
}

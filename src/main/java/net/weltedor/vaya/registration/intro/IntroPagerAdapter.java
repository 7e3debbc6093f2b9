/*
 * Supplies the intro pager with fixed fragments created once in the constructor: a
 * RegistrationFragment for page 1 and text pages 2 to 4. getItem hands back the stored instance
 * for a position, so the pager receives those same objects rather than new ones.
 */
package net.weltedor.vaya.registration.intro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.weltedor.vaya.registration.intro.pages.IntroTextFragment;

class IntroPagerAdapter extends FragmentPagerAdapter {
	
	final Intro intro;
	Fragment[] fragments;
	Fragment[] unusedPages = new Fragment[]{new FreeCallFragment(),
			new InviteFragment(), new RatesFragment()};
	
	public IntroPagerAdapter(Intro activity,FragmentManager fm) {
		super(fm);
		// Four pages numbered 1 to 4. getCount() follows this array, so Intro.showNextPage finishes after
		// the fourth page.
		fragments = new Fragment[]{RegistrationFragment.newInstance(1),
				IntroTextFragment.newInstance(2), IntroTextFragment.newInstance(3), IntroTextFragment.newInstance(4)};
		intro = activity;
	}
	
	@Override
	public Fragment getItem(int position) {
		// The position indexes the array directly: 0 gives page 1's fragment and 3 gives page 4's.
		return getFragments()[position];
	}
	
	@Override
	public int getCount() {
		return fragments.length;
	}
	
	private Fragment[] getFragments(){
		return fragments;
	}
	
	
}

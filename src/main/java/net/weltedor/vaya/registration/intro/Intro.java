/*
 * Activity that runs the intro slideshow in a ViewPager and, when it ends, records that it was
 * shown and opens Main. Touches reach IntroSwipeListener through IntroTouchListener and a
 * GestureDetector; the listener reads the swipe thresholds, pager, adapter and handler held here.
 * Back, the skip buttons, next on the last page and a fling past the end all call finishIntro.
 */
package net.weltedor.vaya.registration.intro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;

import net.weltedor.vaya.BaseActivity;
import net.weltedor.vaya.Main;
import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.settings.SettingsStore;

public class Intro extends BaseActivity {

	ViewPager pager;
	IntroPagerAdapter adapter;
	/**
	 * Thresholds in pixels used by IntroSwipeListener.onFling: horizontal travel over 120,
	 * vertical drift of at most 250, and speed over 200 per second.
	 */
	final int minSwipeDistance = 120;
	final int maxVerticalOffset = 250;
	final int minSwipeVelocity = 200;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_main);

		pager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new IntroPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(adapter);

		GestureDetector detector = new GestureDetector(this, new IntroSwipeListener(this));
		pager.setOnTouchListener(new IntroTouchListener(this, detector));
	}
	
	@Override
	public void onBackPressed(){
		finishIntro();
	}

	public void showNextPage() {
		// For example, with 4 pages and item 3 current, the sum is 4, which is not below getCount,
		// so the intro finishes instead of scrolling.
		if (pager.getCurrentItem() + 1 < adapter.getCount()) {
			pager.setCurrentItem(pager.getCurrentItem() + 1, true);
		} else {
			finishIntro();
		}
	}

	public void finishIntro() {
		// Marks the intro shown, starts Main, then finishes this activity so Back does not return
		// to it.
		markIntroShown();
		startActivity(new Intent(this,Main.class));
		finish();
	}

	private void markIntroShown() {
		SettingsStore settings = VippieApplication.getSettings();
		settings.getEntry("was_intro").setValue(true);
		settings.save();
	}

}

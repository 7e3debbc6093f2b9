/*
 * Touch listener on the intro pager that feeds each event to the gesture detector and returns the
 * detector's result; a true result stops the pager's own handling of that event.
 */
package net.weltedor.vaya.registration.intro;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class IntroTouchListener implements View.OnTouchListener {

	final Intro intro;
	final GestureDetector detector;

	IntroTouchListener(final Intro intro, GestureDetector detector) {
		this.intro = intro;
		this.detector = detector;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}

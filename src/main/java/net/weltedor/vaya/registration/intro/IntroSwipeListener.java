/*
 * Gesture listener that ends the intro when the user flings right to left on the last page. onDown
 * returns true so the detector keeps following the gesture and can report the fling; the tap and
 * long-press overrides defer to the base class.
 */
package net.weltedor.vaya.registration.intro;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jalvatra.util.AppLog;

class IntroSwipeListener extends GestureDetector.SimpleOnGestureListener {
	
	final Intro intro;
	
	IntroSwipeListener(final Intro intro){
		this.intro =  intro;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {

		return super.onDoubleTap(e);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return super.onSingleTapConfirmed(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {
			// Left/right swipe
			if (Math.abs(e1.getY() - e2.getY()) > intro.maxVerticalOffset) {
				return false;
			}

			// For example, a start x of 400 and an end x of 250 give 150, which is over 120, and
			// an absolute velocityX of 300 is over 200, so this counts as a leftward swipe.
			if (e1.getX() - e2.getX() > intro.minSwipeDistance && Math.abs(velocityX) > intro.minSwipeVelocity) {
				AppLog.info("current Item: " + intro.pager.getCurrentItem() + "childCount: " + intro.pager.getChildCount());
				if (intro.pager.getCurrentItem() + 1 == intro.adapter.getCount()) {
					// Right to left
					intro.handler.postDelayed(new FinishIntroDelayed(this), 200);
					return false;
				}
			}
		} catch (Exception e) {
			// Any exception is logged, and the fling is reported as unhandled.
			AppLog.error("Intro Fling exception: ", e);
		}
		return false;
	}
	
}

/*
 * Posted by IntroSwipeListener after a leftward fling on the last page; when run, it calls
 * finishIntro.
 */
package net.weltedor.vaya.registration.intro;

class FinishIntroDelayed implements Runnable {

	final IntroSwipeListener listener;
	
	FinishIntroDelayed(IntroSwipeListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.intro.finishIntro();
	}
}

/*
 * Handles taps on the video view: each tap cancels any pending auto-hide, shows the call controls
 * and restarts the 3-second hide countdown, so the controls stay up until 3 s after the last tap.
 */
package net.weltedor.vaya.dialer;

import android.view.View;

import java.util.concurrent.TimeUnit;

class ViewsRevealListener implements View.OnClickListener {

    final ActiveCallContent owner;

    ViewsRevealListener(ActiveCallContent owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Cancelling first leaves only the hide scheduled below pending.
        owner.hideTimer.cancel();
        owner.setViewsVisible(true);
        owner.hideTimer.schedule(false, TimeUnit.SECONDS.toMillis(3));
    }
}

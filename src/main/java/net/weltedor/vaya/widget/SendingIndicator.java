/*
 * startAnimation with no arguments starts an endless spin of the image; stopAnimation removes it.
 * Neither changes the view's own properties.
 */
package net.weltedor.vaya.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * An image that spins while a message is being sent.
 */
public class SendingIndicator extends ImageView {

    private static final long TURN_MILLIS = 1000;

    public SendingIndicator(Context context) {
        super(context);
    }

    public SendingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        // Rotates a full turn about the view's centre, since 0.5 relative to self is the middle on
        // both axes.
        RotateAnimation spin = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(TURN_MILLIS);
        spin.setRepeatCount(Animation.INFINITE);
        // Linear timing keeps the speed even, so there is no slowdown where each turn ends and the
        // next begins.
        spin.setInterpolator(new LinearInterpolator());
        // A new spin replaces one that is already running rather than adding to it.
        startAnimation(spin);
    }

    public void stopAnimation() {
        // The image returns to its unrotated position, as the rotation was never applied to the
        // view itself.
        clearAnimation();
    }
}

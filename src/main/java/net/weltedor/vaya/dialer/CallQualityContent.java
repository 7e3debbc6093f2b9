/*
 * Shows an icon that starts hidden, plus one background thread that polls the call it was given.
 * The monitor gets this view, and the handler is built on this view. setCall and release are
 * synchronized, so only one caller at a time swaps the monitor field. release stops the thread
 * before it sends the hide message.
 */
package net.weltedor.vaya.dialer;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalvatra.sip.SipCall;

/**
 * Call quality icon of the in-call screen. A monitor thread polls the set call; the handler shows
 * its quality.
 */
public class CallQualityContent extends FrameLayout {

    ImageView icon;
    final Handler handler = new CallQualityHandler(this);
    private Thread monitor;

    public CallQualityContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        icon.setVisibility(View.INVISIBLE);
        addView(icon);
    }

    /**
     * Stops polling the previous call and starts on this one.
     */
    public synchronized void setCall(SipCall call) {
        stopMonitor();
        monitor = new Thread(new CallQualityMonitor(this, call));
        monitor.start();
    }

    public synchronized void release() {
        stopMonitor();
        handler.sendEmptyMessage(CallQualityHandler.HIDE_MESSAGE);
    }

    private void stopMonitor() {
        if (monitor != null) {
            // Interrupting only asks the thread to stop. The old monitor can still finish its
            // current step after the field is cleared, so a late result from it is possible.
            monitor.interrupt();
            monitor = null;
        }
    }
}

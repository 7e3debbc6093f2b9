/*
 * Remote-video area: setCall registers its single frame receiver with the video engine while a
 * call exists, and every delivered frame then makes the view redraw. Clicks are handled by the
 * standard click listener.
 */
package net.weltedor.vaya.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalvatra.sip.SipCall;
import com.jalvatra.webrtc.VideoEngineWrapperJNI;

/**
 * Area of the remote video. While a call is set it receives the video engine's frames; taps go to
 * the listener.
 */
public class VideoContent extends FrameLayout {

    /**
     * One receiver per view, created with it, so registering and clearing always refer to the same
     * object.
     */
    private final VideoFrameReceiver frameReceiver = new VideoFrameReceiver(this);

    public VideoContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * Null stops the frames.
     */
    public void setCall(SipCall call) {
        // Only whether the call is null matters; the call itself is not kept.
        VideoEngineWrapperJNI.setVideoRenderListener(call != null ? frameReceiver : null);
    }
}

/*
 * Makes the video view redraw once for each frame the engine delivers; the frame's buffer, length
 * and rotation are ignored here.
 */
package net.weltedor.vaya.dialer.widget;

import java.nio.ByteBuffer;

import com.jalvatra.webrtc.VideoFrameListener;

/**
 * Redraws the video area for every frame that the engine delivers.
 */
class VideoFrameReceiver implements VideoFrameListener {

    final VideoContent content;

    VideoFrameReceiver(VideoContent content) {
        this.content = content;
    }

    @Override
    public void onFrame(ByteBuffer buffer, int length, int rotation) {
        // postInvalidate, unlike invalidate, may be called off the UI thread.
        content.postInvalidate();
    }
}

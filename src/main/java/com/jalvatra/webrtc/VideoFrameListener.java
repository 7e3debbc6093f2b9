/*
 * Callback that receives a video frame's buffer, byte length and rotation.
 */
package com.jalvatra.webrtc;

import java.nio.ByteBuffer;

public interface VideoFrameListener {

    void onFrame(ByteBuffer buffer, int length, int rotation);

}

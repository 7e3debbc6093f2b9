/*
 * Bridges Java to a native video engine. The native library is loaded when the class is first
 * used. Java pushes encoding settings, camera settings and raw camera frames into static native
 * methods. Incoming frames come back through renderVideoFrameCallback to the one registered
 * VideoFrameListener. init applies the stored settings through setVideoSettings, which also picks
 * the nearest supported camera capability.
 */
package com.jalvatra.webrtc;

import java.nio.ByteBuffer;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.settings.AppSettings;
import net.weltedor.vaya.util.camera.CameraCapability;
import net.weltedor.vaya.util.camera.CapabilityPicker;

public class VideoEngineWrapperJNI {
    static {
        // Runs once, when the class loads. If the library cannot be found, an UnsatisfiedLinkError
        // is thrown and none of the native methods below can be used.
        System.loadLibrary("videoengine");
    }

    private static VideoEngineWrapperJNI sInstance = null;

    /**
     * Only one listener is held at a time: a new call replaces the old one, and null stops
     * delivery.
     */
    private static VideoFrameListener sIncomingVideoFrameListener;

    public static VideoEngineWrapperJNI getInstance() {
        // Creation is locked on the class so that two threads cannot each build their own
        // instance.
        synchronized (VideoEngineWrapperJNI.class) {
            if (sInstance == null) {
                sInstance = new VideoEngineWrapperJNI();
            }
        }
        return sInstance;
    }

    public static void setVideoRenderListener(VideoFrameListener listener) {
        sIncomingVideoFrameListener = listener;
    }

    public static Object allocateByteBuffer(int size) {
        // Direct buffers live outside the Java heap, so native code can reach their memory through
        // JNI without copying it.
        return ByteBuffer.allocateDirect(size);
    }

    public static void renderVideoFrameCallback(Object buffer, int length, int rotation) {
        // Frames that arrive while no listener is set are dropped. The buffer must be a
        // ByteBuffer, or the cast throws ClassCastException.
        if (sIncomingVideoFrameListener != null) {
            ByteBuffer buf = (ByteBuffer) buffer;
            sIncomingVideoFrameListener.onFrame(buf, length, rotation);
        }
    }

    public void init() {
        AppSettings as = VippieApplication.getSettings();
        // set startup video settings
        setVideoSettings(as.getVideoResolution().width,
                as.getVideoResolution().height,
                as.getVideoFps(),
                as.getVideoBitrate());
    }

    public static void setVideoSettings(int width, int height, int fps, int bitrate) {
        setVideoWidth(width);
        setVideoHeight(height);
        setVideoFps(fps);
        setVideoBitrate(bitrate);
        final AppSettings as = VippieApplication.getSettings();
        // Facing code 2 is taken as the front camera; any other value looks up the back camera's
        // capabilities.
        final boolean isFrontCamera = (as.getCameraFacing() == 2);
        final CameraCapability desired = new CameraCapability(width, height, fps);
        // find nearest capability for desired
        CameraCapability nearest = CapabilityPicker.getInstance().findNearest(isFrontCamera, desired);
        // The encoder keeps the requested values set above, while the camera gets the nearest
        // supported ones, so the two can differ. findNearest must return non-null here.
        setCameraCapability(nearest.width, nearest.height, nearest.fps);
    }

    public static native void setCameraCapability(int width, int height, int fps);

    public static native void setVideoFps(int fps);

    public static native void setVideoWidth(int width);

    public static native void setVideoHeight(int height);

    public static native void setVideoBitrate(int bitrateKbps);

    /**
     * Hands one captured frame to the engine, together with its size and a millisecond clock
     * value.
     */
    public static native void provideCameraFrame(byte[] buffer, int length, int width, int height, int clockInMs);

    public static native int getVideoFps();

    public static native int getVideoWidth();

    public static native int getVideoHeight();

    public static native int getVideoBitrate();

    public static native void setVideoNACK(boolean n);

    public static native boolean getVideoNACK();

    // Key frame request methods functions

    public static native void setKeyFrameRequestMethod(int method);

    public static native int getKeyFrameRequestMethod();
}

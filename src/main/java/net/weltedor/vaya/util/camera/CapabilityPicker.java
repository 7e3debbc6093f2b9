/*
 * Opens the chosen camera just long enough to read its supported preview sizes and frame rates. It
 * returns a copy of the wanted mode in which width, height and fps are replaced by the nearest
 * supported values. Size and rate are chosen independently. Any camera failure is logged and
 * leaves the copy unchanged. The camera is always released before returning. The class has no
 * state besides its lazily created singleton.
 */
package net.weltedor.vaya.util.camera;

import android.hardware.Camera;

import com.jalvatra.util.AppLog;

import java.util.List;

/**
 * Finds the camera mode closest to a wanted one among the modes the front or back camera
 * supports. When the camera cannot be asked, the wanted mode is returned as it is.
 */
public class CapabilityPicker {

    private static CapabilityPicker instance;

    public static synchronized CapabilityPicker getInstance() {
        if (instance == null) {
            instance = new CapabilityPicker();
        }
        return instance;
    }

    /**
     * Returns a new object: the supported size with the smallest width and height difference, and
     * the supported frame rate nearest to the wanted one.
     */
    public CameraCapability findNearest(boolean front, CameraCapability desired) {
        // A copy, so the caller's object is never changed and stays the fallback.
        CameraCapability nearest = new CameraCapability(desired.width, desired.height, desired.fps);
        Camera camera = null;
        try {
            // Camera.open throws RuntimeException when the camera is busy or missing; the catch
            // below turns that into the fallback.
            camera = Camera.open(findCameraId(front));
            Camera.Parameters params = camera.getParameters();
            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            if (sizes != null && !sizes.isEmpty()) {
                Camera.Size best = sizes.get(0);
                for (Camera.Size size : sizes) {
                    // Distance is the width gap plus the height gap. For a wanted 640x480,
                    // 1280x720 scores 880, 800x600 scores 280 and 640x360 scores 120, so 640x360
                    // wins. Strict < keeps the earlier list entry on a tie.
                    if (distance(size.width, size.height, desired) < distance(best.width, best.height, desired)) {
                        best = size;
                    }
                }
                nearest.width = best.width;
                nearest.height = best.height;
            }
            List<Integer> rates = params.getSupportedPreviewFrameRates();
            if (rates != null && !rates.isEmpty()) {
                int bestRate = rates.get(0);
                for (Integer rate : rates) {
                    // For a wanted 25 fps among 15, 24 and 30, 24 wins with a gap of 1.
                    if (Math.abs(rate - desired.fps) < Math.abs(bestRate - desired.fps)) {
                        bestRate = rate;
                    }
                }
                nearest.fps = bestRate;
            }
        } catch (RuntimeException e) {
            AppLog.warn("CapabilityPicker: camera modes not available, using the wanted mode", e);
        } finally {
            if (camera != null) {
                // Releasing in finally frees the camera for other users, even after a failure.
                camera.release();
            }
        }
        return nearest;
    }

    private static int distance(int width, int height, CameraCapability desired) {
        return Math.abs(width - desired.width) + Math.abs(height - desired.height);
    }

    /**
     * The first camera that faces the wanted way, else camera 0.
     */
    private static int findCameraId(boolean front) {
        int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        // Also reached when no camera faces the wanted way; if camera 0 cannot be opened either,
        // findNearest falls back to the wanted mode.
        return 0;
    }
}

/*
 * A mutable holder. CapabilityPicker copies the wanted mode into a new one and overwrites its
 * fields with the nearest supported values.
 */
package net.weltedor.vaya.util.camera;

/**
 * A camera mode: frame size and frames per second.
 */
public class CameraCapability {

    public int width;
    public int height;
    public int fps;

    public CameraCapability(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }
}

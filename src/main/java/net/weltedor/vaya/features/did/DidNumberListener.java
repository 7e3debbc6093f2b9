/*
 * Single callback that passes the tapped owned number up to its listener.
 */
package net.weltedor.vaya.features.did;

/**
 * Called when the remove control of an owned number is tapped.
 */
public interface DidNumberListener {
    void onEditNumber(DidNumber number);
}

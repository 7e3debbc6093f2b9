/*
 * Turns a mode number into a constant name.
 */
package com.jalvatra.modes;

/**
 * Names of the media (SRTP) security modes: 0 off, 1 optional, 2 required, 3 required with the
 * server's certificate verified.
 */
public final class SecurityModes {

    private static final String[] NAMES = {"NONE", "OPTIONAL", "MANDATORY", "MANDATORY_VERIFIED"};

    private SecurityModes() {
    }

    public static String name(int mode) {
        // A value outside 0 to 3 gives, for example, "UNKNOWN(7)" instead of throwing.
        return mode >= 0 && mode < NAMES.length ? NAMES[mode] : "UNKNOWN(" + mode + ")";
    }
}

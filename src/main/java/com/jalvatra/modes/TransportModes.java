/*
 * Turns a mode number into its name; out-of-range values such as 3 or -1 give "UNKNOWN(3)" or
 * "UNKNOWN(-1)".
 */
package com.jalvatra.modes;

/**
 * Names of the SIP transport modes: 0 UDP, 1 TCP, 2 TLS.
 */
public final class TransportModes {

    private static final String[] NAMES = {"UDP", "TCP", "TLS"};

    private TransportModes() {
    }

    public static String name(int mode) {
        return mode >= 0 && mode < NAMES.length ? NAMES[mode] : "UNKNOWN(" + mode + ")";
    }
}

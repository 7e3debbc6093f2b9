/*
 * Prefixes purely numeric dial codes with a plus sign.
 */
package net.weltedor.vaya.util;

import android.content.Context;

/**
 * Formats a country dial code for display: "44" becomes "+44". Other text stays as it is.
 */
public class DisplayFormatter {

    public DisplayFormatter(Context context) {
    }

    public String format(String code) {
        // An empty string fails the \d+ match and stays empty; null comes back as "null".
        if (code != null && code.matches("\\d+")) {
            return "+" + code;
        }
        return String.valueOf(code);
    }
}

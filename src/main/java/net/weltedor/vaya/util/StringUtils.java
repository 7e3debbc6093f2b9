/*
 * Static helpers with no shared state. isEmpty and isBlank treat null as empty. hash returns a hex
 * MD5 digest. buildUrl joins relative paths to one fixed API base that ends in a slash.
 */
package net.weltedor.vaya.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String checks, the MD5 hash and the web API address builder.
 */
public class StringUtils {

    /**
     * Relative paths are resolved against this base.
     */
    private static final String API_BASE_URL = "https://api.example/";

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * True for null, empty, or only whitespace.
     */
    public static boolean isBlank(CharSequence s) {
        // " \t" is blank but not empty; "a " is neither.
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * MD5 of the UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String hash(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null argument throws NullPointerException here.
            byte[] digest = md.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask undoes sign extension: byte 0xF0 is -16, -16 >> 4 is -1, and -1 & 0xf
                // is 15, giving 'f'; the low nibble 0 gives '0'.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and UTF-8, so these two cases are not expected
            // at run time.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An absolute http(s) address is returned as it is; a path is appended to the API base.
     */
    public static String buildUrl(String path) {
        if (path == null) {
            return API_BASE_URL;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // Only one leading slash is dropped: "/billing/x" and "billing/x" both become the base
        // plus "billing/x", while "//x" becomes the base plus "/x".
        return path.startsWith("/") ? API_BASE_URL + path.substring(1) : API_BASE_URL + path;
    }
}

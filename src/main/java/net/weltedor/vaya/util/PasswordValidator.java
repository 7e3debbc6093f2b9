/*
 * Accepts any password of at least six characters; null fails, "abcde" fails, "abcdef" passes.
 */
package net.weltedor.vaya.util;

public class PasswordValidator {

    /**
     * The shortest password allowed; the password hints name the same number.
     */
    private static final int MIN_LENGTH = 6;

    public static boolean isValid(String password) {
        return password != null && password.length() >= MIN_LENGTH;
    }
}

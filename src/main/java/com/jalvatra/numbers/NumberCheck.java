/*
 * Holds one check's status code, which is exposed only through a getter.
 */
package com.jalvatra.numbers;

/**
 * The result of checking a number: 0, 1 and 2 mark it as not reachable (2 = disabled).
 */
public class NumberCheck {

    private int status;

    public int getStatus() {
        return status;
    }
}

/*
 * Request outcome; activation handlers treat anything but OK as a connection problem.
 */
package net.weltedor.vaya.webservice;

public enum ResponseStatus
{
    OK,

    FAIL,

    VERIFICATION_FAIL
}

/*
 * Four public string fields, each empty rather than null until set.
 */
package com.jalvatra.sip;

/**
 * The price of calling one destination, as the account's service reports it.
 */
public class SipRateInfo {

    public String destination = "";
    public String rate = "";
    public String duration = "";
    public String prefix = "";
}

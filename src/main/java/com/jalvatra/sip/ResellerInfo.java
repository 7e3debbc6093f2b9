package com.jalvatra.sip;

/**
 * The reseller data a VPS service reports.
 */
public class ResellerInfo {
}

/*
 * Accepts a host string only if it fully matches either a dotted IPv4 address or a host name; null
 * is rejected.
 */
package com.framework.utils;

import java.util.regex.Pattern;

/**
 * Checks a server host: a dotted IPv4 address or a host name.
 */
public class AddressChecker {

    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    private static final Pattern HOST = Pattern.compile(
            "([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?\\.)*[A-Za-z]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?");

    public static boolean isValidAddress(String address) {
        if (address == null) {
            return false;
        }
        // matches() needs the whole string to fit, so surrounding spaces or a port suffix fail.
        return IPV4.matcher(address).matches() || HOST.matcher(address).matches();
    }
}

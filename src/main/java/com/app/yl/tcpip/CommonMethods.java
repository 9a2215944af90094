/*
 * IPv4 helpers for building VPN routes: a dotted address as an int, and the prefix length of a
 * netmask (its count of 1 bits).
 */
package com.app.yl.tcpip;

public class CommonMethods {
    public static int ipStringToInt(String ip) {
        String[] parts = ip.split("\\.");
        int value = 0;
        for (String part : parts) {
            value = (value << 8) | (Integer.parseInt(part.trim()) & 0xFF);
        }
        return value;
    }

    public static int findNumberOf1(int value) {
        return Integer.bitCount(value);
    }
}

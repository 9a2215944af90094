/*
 * Creates its single instance at class load and exposes it as INSTANCE, with no other state.
 */
package com.dornenor.speedclient;

public final class AdHolder {

    public static final AdHolder INSTANCE = new AdHolder();
}

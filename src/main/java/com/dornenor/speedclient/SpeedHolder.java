/*
 * Exposes one eagerly created instance through INSTANCE; nothing else is declared.
 */
package com.dornenor.speedclient;

public final class SpeedHolder {

    public static final SpeedHolder INSTANCE = new SpeedHolder();
}

/*
 * Holds a single shared constant, disabled, boxed as Boolean false.
 */
package com.dornenor.speedclient;

public final class DefaultFlags {

    public static final Boolean disabled = false;
    
}

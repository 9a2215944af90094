package com.dornenor.speedclient;

/**
 * Final and empty: declares no string resource ids at all.
 */
public final class R$string {
}

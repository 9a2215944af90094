package com.dornenor.speedclient;

/**
 * Final and empty: declares no color resource ids at all.
 */
public final class R$color {
}

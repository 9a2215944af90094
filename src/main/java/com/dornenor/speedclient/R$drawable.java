package com.dornenor.speedclient;

/**
 * Final and empty: declares no drawable resource ids at all.
 */
public final class R$drawable {
}

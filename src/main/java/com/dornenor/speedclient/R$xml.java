package com.dornenor.speedclient;

/**
 * Final and empty: declares no xml resource ids at all.
 */
public final class R$xml {
}

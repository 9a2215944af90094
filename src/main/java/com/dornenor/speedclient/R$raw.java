package com.dornenor.speedclient;

/**
 * Final and empty: declares no raw resource ids at all.
 */
public final class R$raw {
}

package com.dornenor.speedclient;

/**
 * Final and empty: declares no style resource ids at all.
 */
public final class R$style {
}

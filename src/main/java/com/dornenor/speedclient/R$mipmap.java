package com.dornenor.speedclient;

/**
 * Final and empty: declares no mipmap resource ids at all.
 */
public final class R$mipmap {
}

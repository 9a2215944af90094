package com.dornenor.speedclient;

/**
 * Final and empty: declares no animation resource ids at all.
 */
public final class R$anim {
}

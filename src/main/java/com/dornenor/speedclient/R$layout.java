package com.dornenor.speedclient;

/**
 * Final and empty: declares no layout resource ids at all.
 */
public final class R$layout {
}

package com.dornenor.speedclient;

/**
 * Final and empty: declares no view id constants at all.
 */
public final class R$id {
}

package com.dornenor.speedclient;

/**
 * Final and empty: declares no dimension resource ids at all.
 */
public final class R$dimen {
}

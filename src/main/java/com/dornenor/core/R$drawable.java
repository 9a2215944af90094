package com.dornenor.core;

/**
 * Declares no members, so no drawable resource ID can be read from here.
 */
public final class R$drawable {}

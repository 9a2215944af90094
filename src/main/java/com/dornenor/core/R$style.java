package com.dornenor.core;

/**
 * Declares no members, so no style resource ID can be read from here.
 */
public final class R$style {}

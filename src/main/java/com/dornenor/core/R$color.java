package com.dornenor.core;

/**
 * Declares no members, so no color resource ID can be read from here.
 */
public final class R$color {}

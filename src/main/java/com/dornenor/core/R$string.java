package com.dornenor.core;

/**
 * Declares no members, so no string resource ID can be read from here.
 */
public final class R$string {}

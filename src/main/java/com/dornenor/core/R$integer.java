package com.dornenor.core;

/**
 * Declares no members, so no integer resource ID can be read from here.
 */
public final class R$integer {}

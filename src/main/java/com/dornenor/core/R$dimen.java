package com.dornenor.core;

/**
 * Declares no members, so no dimension resource ID can be read from here.
 */
public final class R$dimen {}

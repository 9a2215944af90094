package com.dornenor.core;

/**
 * Declares no members, so no mipmap resource ID can be read from here.
 */
public final class R$mipmap {}

package com.dornenor.core;

/**
 * Declares no members, so no layout resource ID can be read from here.
 */
public final class R$layout {}

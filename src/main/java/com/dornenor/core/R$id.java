package com.dornenor.core;

/**
 * Declares no members, so no view ID can be read from this class.
 */
public final class R$id {}

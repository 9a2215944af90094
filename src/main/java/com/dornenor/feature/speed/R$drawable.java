package com.dornenor.feature.speed;

/**
 * Empty here; the bindings in this package pass resource IDs as integer literals instead.
 */
public final class R$drawable {
}

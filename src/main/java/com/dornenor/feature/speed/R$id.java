package com.dornenor.feature.speed;

/**
 * Has no members; layout lookups in the bindings use integer ID literals directly.
 */
public final class R$id {
}

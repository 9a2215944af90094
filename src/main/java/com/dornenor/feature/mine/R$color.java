package com.dornenor.feature.mine;

/**
 * Declares no members, so it holds no color IDs.
 */
public final class R$color {
}

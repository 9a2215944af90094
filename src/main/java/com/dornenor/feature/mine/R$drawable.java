package com.dornenor.feature.mine;

/**
 * Declares no members, so it holds no drawable IDs.
 */
public final class R$drawable {
}

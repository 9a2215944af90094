package com.dornenor.feature.mine;

/**
 * Declares no members, so it holds no string IDs.
 */
public final class R$string {
}

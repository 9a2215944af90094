package com.dornenor.feature.mine;

/**
 * Declares no members, so it holds no raw IDs.
 */
public final class R$raw {
}

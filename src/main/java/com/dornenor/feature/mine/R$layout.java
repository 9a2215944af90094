package com.dornenor.feature.mine;

/**
 * Declares no members, so it holds no layout IDs.
 */
public final class R$layout {
}

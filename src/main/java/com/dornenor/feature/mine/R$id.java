package com.dornenor.feature.mine;

/**
 * Declares no members, so it holds no view IDs.
 */
public final class R$id {
}

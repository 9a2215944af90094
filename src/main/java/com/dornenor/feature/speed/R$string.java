package com.dornenor.feature.speed;

/**
 * Empty; no string resource is reached through this class in the shown code.
 */
public final class R$string {
}

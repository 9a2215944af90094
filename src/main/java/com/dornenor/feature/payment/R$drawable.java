package com.dornenor.feature.payment;

/**
 * Declares no members, so nothing can be referenced through this class.
 */
public final class R$drawable {
}

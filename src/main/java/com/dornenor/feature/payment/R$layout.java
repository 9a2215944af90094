package com.dornenor.feature.payment;

/**
 * Declares no members, so no layout is reachable through this class.
 */
public final class R$layout {
}

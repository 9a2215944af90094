package com.dornenor.feature.payment;

/**
 * Declares no members, so no ID can be referenced through this class.
 */
public final class R$id {
}

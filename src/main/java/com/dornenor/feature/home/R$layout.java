package com.dornenor.feature.home;

/**
 * Declares no fields or methods, so it holds no constants.
 */
public final class R$layout {
}

package com.dornenor.feature.floatwindow;

/**
 * Declares no fields or methods, so it holds no constants.
 */
public final class R$drawable {
}

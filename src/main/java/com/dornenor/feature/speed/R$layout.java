package com.dornenor.feature.speed;

/**
 * Empty; each binding's inflate passes its layout resource as an integer literal.
 */
public final class R$layout {
}

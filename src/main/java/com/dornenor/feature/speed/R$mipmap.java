package com.dornenor.feature.speed;

/**
 * Declares nothing in this file, so nothing here can be read through it.
 */
public final class R$mipmap {
}

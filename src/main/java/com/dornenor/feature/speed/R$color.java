/*
 * Declares an empty final class with no fields or methods at all.
 */
package com.dornenor.feature.speed;

public final class R$color {
   }

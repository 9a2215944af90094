/*
 * Holds six colors as packed ARGB ints, parsed once from hex strings when the class initializes,
 * so later reads do no parsing.
 */
package com.dornenor.feature.speed;

import android.graphics.Color;

public final class ThemeColors {
   public static final int accentCyan = Color.parseColor("#5AF4F8");
   public static final int brightCyan = Color.parseColor("#79F8FC");
   public static final int secondaryText = Color.parseColor("#9FB7CC");
   public static final int mutedBlue = Color.parseColor("#9CB6CA");
   public static final int successGreen = Color.parseColor("#24E59E");
   public static final int captionGray = Color.parseColor("#8FA3B5");
}

/*
 * What the crosshair looks like and where it sits: style, colour, size, opacity and the stored
 * centre. The settings screen edits it through copy, the overlay draws it, and the config store
 * keeps it as Gson JSON per bucket. A negative x or y means no position is stored, so the
 * crosshair is centred on screen.
 */
package com.dornenor.feature.float_.crosshair

import android.graphics.Color

data class CrosshairConfig(
    val style: CrosshairStyle? = CrosshairStyle.CROSS,
    /** Colour as ARGB; the opacity comes from [alphaPercent], not from this colour's alpha. */
    val colorArgb: Int = Color.RED,
    /** Edge length in dp; the settings screen keeps it at 8 or more. */
    val sizeDp: Int = 36,
    /** Opacity in percent, 20..100 on the settings screen. */
    val alphaPercent: Int = 100,
    /** Stored centre x in px, or -1 for the screen centre. */
    val x: Int = -1,
    /** Stored centre y in px, or -1 for the screen centre. */
    val y: Int = -1,
)

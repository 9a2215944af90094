/*
 * Each constant's SerializedName equals its own name, so Gson reads and writes these exact
 * strings, and renaming a constant keeps stored values only while its annotation is unchanged.
 */
package com.dornenor.feature.float_.crosshair;

import com.google.gson.annotations.SerializedName;

/**
 * 准星样式。
 */
public enum CrosshairStyle {
    @SerializedName("CROSS")        CROSS,
    @SerializedName("CIRCLE_DOT")   CIRCLE_DOT,
    @SerializedName("DOT")          DOT,
    @SerializedName("FOUR_DIR")     FOUR_DIR,
    @SerializedName("THIN_CROSS")   THIN_CROSS,
}

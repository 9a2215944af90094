/*
 * Holds an RGB color as three ints. equals and hashCode cover all three channels, so equal colors
 * match as map keys and in sets.
 */
package com.dornenor.feature.float_.translate;

public final class OcrColor {
    public final int blue;
    public final int red;
    public final int green;

    public OcrColor(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("OcrColor(r=");
        sb.append(this.red);
        sb.append(", g=");
        sb.append(this.green);
        sb.append(", b=");
        return ai.onnxruntime.u.i(sb, this.blue, ')');
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof com.dornenor.feature.float_.translate.OcrColor)) {
            return false;
        }
        com.dornenor.feature.float_.translate.OcrColor other = (com.dornenor.feature.float_.translate.OcrColor) obj;
        if (this.red == other.red && this.green == other.green && this.blue == other.blue) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the channels with a multiplier of 31; (1, 2, 3) gives (1*31 + 2)*31 + 3 = 1026.
        return (((this.red * 31) + this.green) * 31) + this.blue;
    }
}

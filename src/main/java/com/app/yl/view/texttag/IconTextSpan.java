/*
 * A small tag drawn inside text: the given words in white on a rounded box of the given colour.
 */
package com.app.yl.view.texttag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * The tag is as wide as its words plus 8 dp, a 4 dp pad on each side, and fills the line from top
 * to bottom. The words sit on the line's baseline, and the paint's colour is put back afterwards,
 * so the text after the tag keeps its colour.
 */
public class IconTextSpan extends ReplacementSpan {
    private final int color;
    private final String text;
    private final float density;

    public IconTextSpan(Context context, int color, String text) {
        this.color = color;
        this.text = text;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getSize(Paint paint, CharSequence t, int start, int end, Paint.FontMetricsInt fm) {
        // Example: words 30 px wide at density 2 give 30 + 16 = 46 px. The font metrics are left
        // alone, so the line height does not change.
        return (int) (paint.measureText(text) + 8 * density);
    }

    @Override
    public void draw(Canvas canvas, CharSequence t, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        paint.setColor(color);
        RectF box = new RectF(x, top, x + paint.measureText(text) + 8 * density, bottom);
        canvas.drawRoundRect(box, 3 * density, 3 * density, paint);
        paint.setColor(0xFFFFFFFF);
        // The 4 dp offset is the left half of the 8 dp added in getSize.
        canvas.drawText(text, x + 4 * density, y, paint);
        paint.setColor(oldColor);
    }
}

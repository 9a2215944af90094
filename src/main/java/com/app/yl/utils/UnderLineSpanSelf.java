/*
 * An underlined span in a colour of its own (the agreement links on the login screen).
 */
package com.app.yl.utils;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class UnderLineSpanSelf extends UnderlineSpan {
    private final int color;

    public UnderLineSpanSelf(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(color);
    }
}

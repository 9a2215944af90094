/*
 * Shows the game's delay; setNumLength sets the least number of digits shown (0: as it comes).
 */
package com.app.yl.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class NumberScrollTextView extends AppCompatTextView {
    /** Least number of digits; shorter numbers are padded with zeros. */
    private int numLength;

    public NumberScrollTextView(Context context) {
        super(context);
    }

    public NumberScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumLength(int numLength) {
        this.numLength = numLength;
    }

    public void setNumberString(String number) {
        StringBuilder text = new StringBuilder(number == null ? "" : number);
        while (text.length() < numLength) {
            text.insert(0, '0');
        }
        setText(text);
    }
}

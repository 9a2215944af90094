/*
 * One listener is shared by the size, alpha and thickness seek bars. Any progress change calls
 * CrosshairSettingsActivity.N with all three bars and the preview view, not just the bar that
 * moved.
 */
package com.dornenor.feature.float_.crosshair;

import android.view.View;
import android.widget.SeekBar;

public final class CrosshairSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    public final View previewView;
    public final SeekBar sizeSeekBar;

    public final SeekBar thicknessSeekBar;
    public final SeekBar alphaSeekBar;

    public CrosshairSeekBarListener(SeekBar sizeSeekBar, SeekBar alphaSeekBar, SeekBar thicknessSeekBar, View previewView) {
        this.sizeSeekBar = sizeSeekBar;
        this.alphaSeekBar = alphaSeekBar;
        this.thicknessSeekBar = thicknessSeekBar;
        this.previewView = previewView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so setProgress called from code triggers this just as a drag does.
        CrosshairSettingsActivity.N(this.sizeSeekBar, this.alphaSeekBar, this.thicknessSeekBar, this.previewView);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}

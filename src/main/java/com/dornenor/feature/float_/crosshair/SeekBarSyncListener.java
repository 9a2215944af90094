/*
 * Refreshes a colour preview whenever any of three SeekBars moves. Each change hands all three
 * bars and the container to CrosshairSettingsActivity.updateColorPreview, so the preview is
 * rebuilt from every bar's current value.
 */
package com.dornenor.feature.float_.crosshair;

import android.view.View;
import android.widget.SeekBar;

/**
 * 3 个 SeekBar 任一进度变化时刷新颜色预览。
 */
public final class SeekBarSyncListener implements SeekBar.OnSeekBarChangeListener {

    public final SeekBar firstBar;
    public final SeekBar secondBar;
    public final SeekBar thirdBar;
    public final View container;

    public SeekBarSyncListener(SeekBar firstBar, SeekBar secondBar, SeekBar thirdBar, View container) {
        this.firstBar = firstBar;
        this.secondBar = secondBar;
        this.thirdBar = thirdBar;
        this.container = container;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The moved bar and the fromUser flag are ignored, so one instance can serve all three
        // bars.
        CrosshairSettingsActivity.updateColorPreview(firstBar, secondBar, thirdBar, container);
    }

    /**
     * Touch start and stop need no work; only progress changes refresh the preview.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

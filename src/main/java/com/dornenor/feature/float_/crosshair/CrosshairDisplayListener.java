/*
 * When the primary display changes, for example on rotation, this listener keeps the crosshair
 * overlay window on screen. It reads the overlay's view, layout params, saved config and pixel
 * size. From these it derives a center point bounded by the current screen size, and it moves the
 * window only if the top-left corner changes. When a stored position exists and had to move, the
 * new center is written back through the config store.
 */
package com.dornenor.feature.float_.crosshair;

import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.util.Log;
import android.view.WindowManager;

import com.dornenor.feature.float_.WindowLayouts;

/**
 * 主屏尺寸变化时，把准星悬浮窗重新限制在屏幕内，并保存调整后的位置。
 */
public final class CrosshairDisplayListener implements DisplayManager.DisplayListener {
    /**
     * This is the overlay whose view, layout params and config this listener reads and changes.
     */
    public final CrosshairOverlay overlay;

    public CrosshairDisplayListener(CrosshairOverlay crosshairOverlay) {
        this.overlay = crosshairOverlay;
    }

    @Override
    public final void onDisplayAdded(int displayId) {
    }

    @Override
    public final void onDisplayRemoved(int displayId) {
    }

    @Override
    public final void onDisplayChanged(int displayId) {
        // Only display 0, Display.DEFAULT_DISPLAY, is handled; events for any other display return
        // at once.
        if (displayId != 0) {
            return;
        }
        CrosshairOverlay overlay = this.overlay;
        CrosshairView crosshairView = overlay.crosshairView;
        WindowManager.LayoutParams layoutParams = overlay.layoutParams;
        // Both are null while the overlay is not shown, and then there is nothing to move.
        if (crosshairView != null && layoutParams != null) {
            Point orientationScreenSize = WindowLayouts.INSTANCE.getScreenSize(overlay.context);
            int screenWidth = orientationScreenSize.x;
            int screenHeight = orientationScreenSize.y;
            int sizeInPx = overlay.sizeInPx();
            int x = overlay.config.getX();
            int y = overlay.config.getY();
            // For a 100 px crosshair on a 1080x2400 screen, halfSize is 50, the largest center X
            // is 1030 and the largest center Y is 2350.
            int halfSize = sizeInPx / 2;
            // 中心点上界不小于下界
            int maxCenterX = screenWidth - halfSize;
            // When the crosshair is wider than the screen, the upper bound would fall below
            // halfSize; raising it keeps the range from halfSize to the bound non-empty.
            if (maxCenterX < halfSize) {
                maxCenterX = halfSize;
            }
            int maxCenterY = screenHeight - halfSize;
            if (maxCenterY < halfSize) {
                maxCenterY = halfSize;
            }
            // A negative stored x or y means no position is saved, so the crosshair is centered on
            // screen. Otherwise the stored center is passed to p with halfSize and the bound
            // computed above.
            int centerX = x >= 0 ? com.alipay.security.mobile.module.d.d.p(x, halfSize, maxCenterX) : screenWidth / 2;
            int centerY = y >= 0 ? com.alipay.security.mobile.module.d.d.p(y, halfSize, maxCenterY) : screenHeight / 2;
            // The config stores the center, but WindowManager places the window by its top-left
            // corner, so halfSize is subtracted.
            int newX = centerX - halfSize;
            int newY = centerY - halfSize;
            int oldX = layoutParams.x;
            // An unchanged position returns early, skipping the layout update and the save.
            if (newX == oldX && newY == layoutParams.y) {
                return;
            }
            Log.d("Crosshair", "屏幕变化重定位: (" + oldX + "," + layoutParams.y + ") → (" + newX + "," + newY + ") 屏=" + screenWidth + "x" + screenHeight);
            layoutParams.x = newX;
            layoutParams.y = newY;
            // Only a stored position is saved; a negative default is left as is, so the crosshair
            // recenters on every later change.
            if (overlay.config.getX() >= 0) {
                if (centerX != overlay.config.getX() || centerY != overlay.config.getY()) {
                    // Builds a new config that carries centerX and centerY and saves it under the
                    // key returned by bucketProvider.
                    overlay.config = overlay.config.copy(overlay.config.getStyle(), overlay.config.getColorArgb(), overlay.config.getSizeDp(), overlay.config.getAlphaPercent(), centerX, centerY);
                    overlay.configStore.saveConfig(overlay.bucketProvider.invoke(), overlay.config);
                }
            }
            // updateViewLayout throws if the view is no longer attached to the window manager; any
            // throwable is passed to q instead of propagating.
            try {
                overlay.windowManager.updateViewLayout(crosshairView, layoutParams);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
            } catch (Throwable th) {
                com.alipay.security.mobile.module.c.b.q(th);
            }
        }
    }
}

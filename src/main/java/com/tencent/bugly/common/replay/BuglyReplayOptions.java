/*
 * Holds mutable settings for screen replay capture: a quality preset, a frame rate, a mask key and
 * a set of view class names exempt from masking. Text and image masking are switched by removing
 * or adding the platform TextView and ImageView names in that set, so a class is masked unless its
 * name is present.
 */
package com.tencent.bugly.common.replay;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class BuglyReplayOptions {
    /**
     * Each preset bundles a size scale, a bit rate and a screenshot quality; LOW, for example,
     * uses 0.8, 50000 and 50.
     */
    public enum BuglyReplayQuality {
        LOW(0.8f, 50_000, 50),
        MEDIUM(1.0f, 75_000, 75),
        HIGH(1.0f, 100_000,100);

        public final float sizeScale;
        public final int bitRate;
        public final int screenshotQuality;

        BuglyReplayQuality(final float sizeScale, final int bitRate, final int screenshotQuality) {
            this.sizeScale = sizeScale;
            this.bitRate = bitRate;
            this.screenshotQuality = screenshotQuality;
        }
    }

    public static final String TEXT_VIEW_CLASS_NAME = "android.widget.TextView";
    public static final String IMAGE_VIEW_CLASS_NAME = "android.widget.ImageView";
    public static final String EXOPLAYER_STYLED_CLASS_NAME = "com.google.android.exoplayer2.ui.StyledPlayerView";
    public static final String EXOPLAYER_CLASS_NAME = "com.google.android.exoplayer2.ui.PlayerView";
    public static final String ANDROIDX_MEDIA_VIEW_CLASS_NAME = "androidx.media3.ui.PlayerView";
    public static final String WEB_VIEW_CLASS_NAME = "android.webkit.WebView";
    public static final String VIDEO_VIEW_CLASS_NAME = "android.widget.VideoView";

    public BuglyReplayQuality getQuality() {
        return quality;
    }

    /**
     * Defaults to MEDIUM, that is scale 1.0, bit rate 75000 and screenshot quality 75.
     */
    public BuglyReplayQuality quality = BuglyReplayQuality.MEDIUM;

    public int frameRate = 1;

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int rate) {
        frameRate = rate;
    }

    /**
     * Static, so setMaskKey on any instance changes the value seen by every instance.
     */
    public static int MASK_KEY = 3689;

    /**
     * A copy-on-write set lets readers iterate while another thread adds or removes names; it
     * starts empty, so text and images are masked by default.
     */
    public Set<String> unmaskViewClassSet = new CopyOnWriteArraySet<>();

    public String maskViewContainerClass = null;

    public String unmaskViewContainerClass = null;

    public Set<String> getUnmaskViewClasses() {
        return unmaskViewClassSet;
    }

    public String getMaskViewContainerClass() {
        return maskViewContainerClass;
    }

    public String getUnmaskViewContainerClass() {
        return unmaskViewContainerClass;
    }

    public void setMaskKey(int key) {
        MASK_KEY = key;
    }

    public void setQuality(BuglyReplayQuality quality) {
        this.quality = quality;
    }

    /**
     * Passing true removes the name from the exempt set; adding a name already present or removing
     * an absent one leaves the set unchanged.
     */
    public void setMaskAllImages(boolean mask) {
        if (mask) {
            unmaskViewClassSet.remove(IMAGE_VIEW_CLASS_NAME);
        } else {
            unmaskViewClassSet.add(IMAGE_VIEW_CLASS_NAME);
        }
    }

    public void setMaskAllText(boolean mask) {
        if (mask) {
            unmaskViewClassSet.remove(TEXT_VIEW_CLASS_NAME);
        } else {
            unmaskViewClassSet.add(TEXT_VIEW_CLASS_NAME);
        }
    }

    public void addUnmaskViewClass(String className) {
        unmaskViewClassSet.add(className);
    }

    public void removeUnmaskViewClass(String className) {
        unmaskViewClassSet.remove(className);
    }
}

/*
 * View binding of layout crosshair_settings, written as the view-binding generator would write it
 * (no generator runs in this build): inflate/bind and one final field per id the code reads.
 */
package com.dornenor.feature.float_.crosshair;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dornenor.R;

public final class CrosshairSettingsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView btnColor;
    public final TextView btnResetPosition;
    public final TextView btnResetSize;
    public final CrosshairView crosshairPreview;
    public final ImageView ivBack;
    public final RadioGroup rgStyle;
    public final SeekBar seekAlpha;
    public final SeekBar seekSize;
    public final TextView tvAlphaValue;
    public final TextView tvSizeValue;

    private CrosshairSettingsBinding(LinearLayout rootView, TextView btnColor, TextView btnResetPosition,
            TextView btnResetSize, CrosshairView crosshairPreview, ImageView ivBack, RadioGroup rgStyle,
            SeekBar seekAlpha, SeekBar seekSize, TextView tvAlphaValue, TextView tvSizeValue) {
        this.rootView = rootView;
        this.btnColor = btnColor;
        this.btnResetPosition = btnResetPosition;
        this.btnResetSize = btnResetSize;
        this.crosshairPreview = crosshairPreview;
        this.ivBack = ivBack;
        this.rgStyle = rgStyle;
        this.seekAlpha = seekAlpha;
        this.seekSize = seekSize;
        this.tvAlphaValue = tvAlphaValue;
        this.tvSizeValue = tvSizeValue;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static CrosshairSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CrosshairSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.crosshair_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CrosshairSettingsBinding bind(View rootView) {
        return new CrosshairSettingsBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.btn_color),
                rootView.findViewById(R.id.btn_reset_position),
                rootView.findViewById(R.id.btn_reset_size),
                rootView.findViewById(R.id.crosshair_preview),
                rootView.findViewById(R.id.iv_back),
                rootView.findViewById(R.id.rg_style),
                rootView.findViewById(R.id.seek_alpha),
                rootView.findViewById(R.id.seek_size),
                rootView.findViewById(R.id.tv_alpha_value),
                rootView.findViewById(R.id.tv_size_value));
    }
}

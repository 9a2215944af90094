package com.dornenor.feature.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dornenor.feature.mine.R;

/**
 * Binds R.layout.activity_settings. All ten fields are non-null once bind returns.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final LinearLayout pushRow;

  @NonNull
  public final LinearLayout soundRow;

  @NonNull
  public final LinearLayout clearCacheRow;

  @NonNull
  public final LinearLayout logoutRow;

  @NonNull
  public final SwitchCompat pushSwitch;

  @NonNull
  public final SwitchCompat soundSwitch;

  /**
   * Filled from the view with id settingsTitleText, not from an id named titleText.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView versionText;

  public ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIcon,
      @NonNull LinearLayout pushRow, @NonNull LinearLayout soundRow,
      @NonNull LinearLayout clearCacheRow, @NonNull LinearLayout logoutRow,
      @NonNull SwitchCompat pushSwitch, @NonNull SwitchCompat soundSwitch,
      @NonNull TextView titleText, @NonNull TextView versionText) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.pushRow = pushRow;
    this.soundRow = soundRow;
    this.clearCacheRow = clearCacheRow;
    this.logoutRow = logoutRow;
    this.pushSwitch = pushSwitch;
    this.soundSwitch = soundSwitch;
    this.titleText = titleText;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the inflater returns the layout root rather than parent. A given
    // parent still supplies the layout params.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // When the block is left by break, id is the first required ID that was not found.
    missingId: {
      id = R.id.backIcon;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.pushRow;
      LinearLayout pushRow = ViewBindings.findChildViewById(rootView, id);
      if (pushRow == null) {
        break missingId;
      }

      id = R.id.soundRow;
      LinearLayout soundRow = ViewBindings.findChildViewById(rootView, id);
      if (soundRow == null) {
        break missingId;
      }

      id = R.id.clearCacheRow;
      LinearLayout clearCacheRow = ViewBindings.findChildViewById(rootView, id);
      if (clearCacheRow == null) {
        break missingId;
      }

      id = R.id.logoutRow;
      LinearLayout logoutRow = ViewBindings.findChildViewById(rootView, id);
      if (logoutRow == null) {
        break missingId;
      }

      id = R.id.pushSwitch;
      // findChildViewById returns a generic type, so the assignment casts. A view of another type
      // under this id throws ClassCastException here, not the missing-view exception.
      SwitchCompat pushSwitch = ViewBindings.findChildViewById(rootView, id);
      if (pushSwitch == null) {
        break missingId;
      }

      id = R.id.soundSwitch;
      SwitchCompat soundSwitch = ViewBindings.findChildViewById(rootView, id);
      if (soundSwitch == null) {
        break missingId;
      }

      id = R.id.settingsTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout root is a LinearLayout.
      return new ActivitySettingsBinding((LinearLayout) rootView, backIcon, pushRow, soundRow,
          clearCacheRow, logoutRow, pushSwitch, soundSwitch, titleText, versionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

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
 * Binds R.layout.activity_settings under the one-letter names SettingsActivity reads. All fields
 * are non-null once bind returns.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from the view with id settingsAccountDivider.
   */
  @NonNull
  public final View b;

  /**
   * Filled from the view with id settingsPhoneDivider.
   */
  @NonNull
  public final View c;

  /**
   * Filled from the view with id settingsBack.
   */
  @NonNull
  public final ImageView d;

  /**
   * Filled from the view with id settingsBindAccountRow.
   */
  @NonNull
  public final LinearLayout e;

  /**
   * Filled from the view with id settingsPhoneRow.
   */
  @NonNull
  public final LinearLayout f;

  /**
   * Filled from the view with id settingsCancelAccountRow.
   */
  @NonNull
  public final LinearLayout g;

  /**
   * Filled from the view with id settingsClearCacheRow.
   */
  @NonNull
  public final LinearLayout h;

  /**
   * Filled from the view with id settingsPersonInfoRow.
   */
  @NonNull
  public final LinearLayout i;

  /**
   * Filled from the view with id settingsPortraitSwitch.
   */
  @NonNull
  public final SwitchCompat j;

  /**
   * Filled from the view with id settingsRocketSwitch.
   */
  @NonNull
  public final SwitchCompat k;

  /**
   * Filled from the view with id settingsPhoneActionText.
   */
  @NonNull
  public final TextView l;

  /**
   * Filled from the view with id settingsCacheSizeText.
   */
  @NonNull
  public final TextView m;

  /**
   * Filled from the view with id settingsLogoutButton.
   */
  @NonNull
  public final TextView n;

  /**
   * Filled from the view with id settingsPhoneText.
   */
  @NonNull
  public final TextView o;

  /**
   * Filled from the view with id settingsNameText.
   */
  @NonNull
  public final TextView p;

  public ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull View b, @NonNull View c, @NonNull ImageView d, @NonNull LinearLayout e, @NonNull LinearLayout f, @NonNull LinearLayout g, @NonNull LinearLayout h, @NonNull LinearLayout i, @NonNull SwitchCompat j, @NonNull SwitchCompat k, @NonNull TextView l, @NonNull TextView m, @NonNull TextView n, @NonNull TextView o, @NonNull TextView p) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
    this.h = h;
    this.i = i;
    this.j = j;
    this.k = k;
    this.l = l;
    this.m = m;
    this.n = n;
    this.o = o;
    this.p = p;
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
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.settingsAccountDivider;
      View b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.settingsPhoneDivider;
      View c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.settingsBack;
      ImageView d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.settingsBindAccountRow;
      LinearLayout e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.settingsPhoneRow;
      LinearLayout f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      id = R.id.settingsCancelAccountRow;
      LinearLayout g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = R.id.settingsClearCacheRow;
      LinearLayout h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      id = R.id.settingsPersonInfoRow;
      LinearLayout i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      id = R.id.settingsPortraitSwitch;
      SwitchCompat j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }

      id = R.id.settingsRocketSwitch;
      SwitchCompat k = ViewBindings.findChildViewById(rootView, id);
      if (k == null) {
        break missingId;
      }

      id = R.id.settingsPhoneActionText;
      TextView l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
        break missingId;
      }

      id = R.id.settingsCacheSizeText;
      TextView m = ViewBindings.findChildViewById(rootView, id);
      if (m == null) {
        break missingId;
      }

      id = R.id.settingsLogoutButton;
      TextView n = ViewBindings.findChildViewById(rootView, id);
      if (n == null) {
        break missingId;
      }

      id = R.id.settingsPhoneText;
      TextView o = ViewBindings.findChildViewById(rootView, id);
      if (o == null) {
        break missingId;
      }

      id = R.id.settingsNameText;
      TextView p = ViewBindings.findChildViewById(rootView, id);
      if (p == null) {
        break missingId;
      }

      return new ActivitySettingsBinding((LinearLayout) rootView, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

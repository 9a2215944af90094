/*
 * Builds or wraps the settings layout and exposes its back icon, account and phone rows, cache and
 * logout controls, two switches, and the name and phone texts as final fields. inflate always
 * routes through bind, which checks fifteen ids in the order of the constructor's parameters and
 * throws NullPointerException naming the first missing one. The root must be a LinearLayout and is
 * cast only once every lookup has succeeded, so a missing child is always reported ahead of a
 * wrong root type.
 */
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
 * Binds R.layout.activity_settings under the names of its view ids, which SettingsActivity reads.
 * All fields are non-null once bind returns.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * The same LinearLayout that bind received; getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from the view with id settingsAccountDivider.
   */
  @NonNull
  public final View settingsAccountDivider;

  /**
   * Filled from the view with id settingsPhoneDivider.
   */
  @NonNull
  public final View settingsPhoneDivider;

  /**
   * Filled from the view with id settingsBack.
   */
  @NonNull
  public final ImageView settingsBack;

  /**
   * Filled from the view with id settingsBindAccountRow.
   */
  @NonNull
  public final LinearLayout settingsBindAccountRow;

  /**
   * Filled from the view with id settingsPhoneRow.
   */
  @NonNull
  public final LinearLayout settingsPhoneRow;

  /**
   * Filled from the view with id settingsCancelAccountRow.
   */
  @NonNull
  public final LinearLayout settingsCancelAccountRow;

  /**
   * Filled from the view with id settingsClearCacheRow.
   */
  @NonNull
  public final LinearLayout settingsClearCacheRow;

  /**
   * Filled from the view with id settingsPersonInfoRow.
   */
  @NonNull
  public final LinearLayout settingsPersonInfoRow;

  /**
   * Filled from the view with id settingsPortraitSwitch.
   */
  @NonNull
  public final SwitchCompat settingsPortraitSwitch;

  /**
   * Filled from the view with id settingsRocketSwitch.
   */
  @NonNull
  public final SwitchCompat settingsRocketSwitch;

  /**
   * Filled from the view with id settingsPhoneActionText.
   */
  @NonNull
  public final TextView settingsPhoneActionText;

  /**
   * Filled from the view with id settingsCacheSizeText.
   */
  @NonNull
  public final TextView settingsCacheSizeText;

  /**
   * Filled from the view with id settingsLogoutButton.
   */
  @NonNull
  public final TextView settingsLogoutButton;

  /**
   * Filled from the view with id settingsPhoneText.
   */
  @NonNull
  public final TextView settingsPhoneText;

  /**
   * Filled from the view with id settingsNameText.
   */
  @NonNull
  public final TextView settingsNameText;

  /**
   * There are sixteen parameters, many sharing a type: six LinearLayouts counting the root, five
   * TextViews, two SwitchCompats and two Views. Assignment is positional, so a reordered call
   * compiles but wires the wrong views.
   */
  public ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull View settingsAccountDivider, @NonNull View settingsPhoneDivider, @NonNull ImageView settingsBack, @NonNull LinearLayout settingsBindAccountRow, @NonNull LinearLayout settingsPhoneRow, @NonNull LinearLayout settingsCancelAccountRow, @NonNull LinearLayout settingsClearCacheRow, @NonNull LinearLayout settingsPersonInfoRow, @NonNull SwitchCompat settingsPortraitSwitch, @NonNull SwitchCompat settingsRocketSwitch, @NonNull TextView settingsPhoneActionText, @NonNull TextView settingsCacheSizeText, @NonNull TextView settingsLogoutButton, @NonNull TextView settingsPhoneText, @NonNull TextView settingsNameText) {
    this.rootView = rootView;
    this.settingsAccountDivider = settingsAccountDivider;
    this.settingsPhoneDivider = settingsPhoneDivider;
    this.settingsBack = settingsBack;
    this.settingsBindAccountRow = settingsBindAccountRow;
    this.settingsPhoneRow = settingsPhoneRow;
    this.settingsCancelAccountRow = settingsCancelAccountRow;
    this.settingsClearCacheRow = settingsClearCacheRow;
    this.settingsPersonInfoRow = settingsPersonInfoRow;
    this.settingsPortraitSwitch = settingsPortraitSwitch;
    this.settingsRocketSwitch = settingsRocketSwitch;
    this.settingsPhoneActionText = settingsPhoneActionText;
    this.settingsCacheSizeText = settingsCacheSizeText;
    this.settingsLogoutButton = settingsLogoutButton;
    this.settingsPhoneText = settingsPhoneText;
    this.settingsNameText = settingsNameText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root carries no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the returned view is the layout root, which bind expects;
    // parent is used only for layout params.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true; otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // The two dividers are plain Views, so any widget under their ids passes. Later lookups are
      // typed, and a view of another class under those ids throws ClassCastException when
      // assigned.
      id = R.id.settingsAccountDivider;
      View settingsAccountDivider = ViewBindings.findChildViewById(rootView, id);
      if (settingsAccountDivider == null) {
        break missingId;
      }

      id = R.id.settingsPhoneDivider;
      View settingsPhoneDivider = ViewBindings.findChildViewById(rootView, id);
      if (settingsPhoneDivider == null) {
        break missingId;
      }

      id = R.id.settingsBack;
      ImageView settingsBack = ViewBindings.findChildViewById(rootView, id);
      if (settingsBack == null) {
        break missingId;
      }

      id = R.id.settingsBindAccountRow;
      LinearLayout settingsBindAccountRow = ViewBindings.findChildViewById(rootView, id);
      if (settingsBindAccountRow == null) {
        break missingId;
      }

      id = R.id.settingsPhoneRow;
      LinearLayout settingsPhoneRow = ViewBindings.findChildViewById(rootView, id);
      if (settingsPhoneRow == null) {
        break missingId;
      }

      id = R.id.settingsCancelAccountRow;
      LinearLayout settingsCancelAccountRow = ViewBindings.findChildViewById(rootView, id);
      if (settingsCancelAccountRow == null) {
        break missingId;
      }

      id = R.id.settingsClearCacheRow;
      LinearLayout settingsClearCacheRow = ViewBindings.findChildViewById(rootView, id);
      if (settingsClearCacheRow == null) {
        break missingId;
      }

      id = R.id.settingsPersonInfoRow;
      LinearLayout settingsPersonInfoRow = ViewBindings.findChildViewById(rootView, id);
      if (settingsPersonInfoRow == null) {
        break missingId;
      }

      // Both switches must be SwitchCompat or a subclass. A framework Switch under this id would
      // fail the assignment with ClassCastException, not a missing-view error.
      id = R.id.settingsPortraitSwitch;
      SwitchCompat settingsPortraitSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingsPortraitSwitch == null) {
        break missingId;
      }

      id = R.id.settingsRocketSwitch;
      SwitchCompat settingsRocketSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingsRocketSwitch == null) {
        break missingId;
      }

      id = R.id.settingsPhoneActionText;
      TextView settingsPhoneActionText = ViewBindings.findChildViewById(rootView, id);
      if (settingsPhoneActionText == null) {
        break missingId;
      }

      id = R.id.settingsCacheSizeText;
      TextView settingsCacheSizeText = ViewBindings.findChildViewById(rootView, id);
      if (settingsCacheSizeText == null) {
        break missingId;
      }

      // settingsLogoutButton is held as a TextView, so a Button, being a TextView subclass, also
      // passes under this id.
      id = R.id.settingsLogoutButton;
      TextView settingsLogoutButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsLogoutButton == null) {
        break missingId;
      }

      id = R.id.settingsPhoneText;
      TextView settingsPhoneText = ViewBindings.findChildViewById(rootView, id);
      if (settingsPhoneText == null) {
        break missingId;
      }

      id = R.id.settingsNameText;
      TextView settingsNameText = ViewBindings.findChildViewById(rootView, id);
      if (settingsNameText == null) {
        break missingId;
      }

      // This return is the only normal exit from the block; any null lookup breaks out before it,
      // so a partly filled binding is never built.
      return new ActivitySettingsBinding((LinearLayout) rootView, settingsAccountDivider, settingsPhoneDivider, settingsBack, settingsBindAccountRow, settingsPhoneRow, settingsCancelAccountRow, settingsClearCacheRow, settingsPersonInfoRow, settingsPortraitSwitch, settingsRocketSwitch, settingsPhoneActionText, settingsCacheSizeText, settingsLogoutButton, settingsPhoneText, settingsNameText);
    }
    // id is the last one assigned before the break. If settingsRocketSwitch is absent, for
    // example, the message names its resource entry and no later id is tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

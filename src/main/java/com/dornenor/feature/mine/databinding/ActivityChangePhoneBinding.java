package com.dornenor.feature.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the change-phone screen. Built only when every looked-up view exists under a
 * LinearLayout root.
 */
public final class ActivityChangePhoneBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final LinearLayout codeLayout;

  @NonNull
  public final EditText newPhoneInput;

  @NonNull
  public final EditText oldPhoneInput;

  @NonNull
  public final TextView sendCodeText;

  @NonNull
  public final LinearLayout submitLayout;

  @NonNull
  public final TextView submitText;

  /**
   * Parameter order follows the lookup order in bind, not the field order. Positional callers must
   * match it, since several parameters share a type.
   */
  public ActivityChangePhoneBinding(@NonNull LinearLayout rootView,
      @NonNull EditText newPhoneInput, @NonNull EditText oldPhoneInput,
      @NonNull ImageView clearIcon, @NonNull LinearLayout codeLayout,
      @NonNull LinearLayout submitLayout, @NonNull TextView sendCodeText,
      @NonNull TextView submitText) {
    this.rootView = rootView;
    this.newPhoneInput = newPhoneInput;
    this.oldPhoneInput = oldPhoneInput;
    this.clearIcon = clearIcon;
    this.codeLayout = codeLayout;
    this.submitLayout = submitLayout;
    this.sendCodeText = sendCodeText;
    this.submitText = submitText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind receives the inflated root. The parent only supplies layout params
    // until addView. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(2131492895, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePhoneBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its resource name.
    int id;
    // Lookups run in ID order and stop at the first miss. id then holds that view's ID for
    // getResourceName below.
    missingId: {
      id = 2131296543;
      EditText newPhoneInput = ViewBindings.findChildViewById(rootView, id);
      if (newPhoneInput == null) {
        break missingId;
      }

      id = 2131296550;
      EditText oldPhoneInput = ViewBindings.findChildViewById(rootView, id);
      if (oldPhoneInput == null) {
        break missingId;
      }

      id = 2131296636;
      ImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearIcon == null) {
        break missingId;
      }

      id = 2131297359;
      LinearLayout codeLayout = ViewBindings.findChildViewById(rootView, id);
      if (codeLayout == null) {
        break missingId;
      }

      id = 2131297377;
      LinearLayout submitLayout = ViewBindings.findChildViewById(rootView, id);
      if (submitLayout == null) {
        break missingId;
      }

      id = 2131298161;
      TextView sendCodeText = ViewBindings.findChildViewById(rootView, id);
      if (sendCodeText == null) {
        break missingId;
      }

      id = 2131298257;
      TextView submitText = ViewBindings.findChildViewById(rootView, id);
      if (submitText == null) {
        break missingId;
      }

      id = 2131298271;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, even when every lookup
      // succeeded.
      return new ActivityChangePhoneBinding((LinearLayout) rootView, newPhoneInput, oldPhoneInput,
          clearIcon, codeLayout, submitLayout, sendCodeText, submitText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

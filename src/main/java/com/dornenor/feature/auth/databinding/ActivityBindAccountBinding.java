package com.dornenor.feature.auth.databinding;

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

import com.dornenor.feature.auth.R;

/**
 * Typed references to the views of activity_bind_account. bind only returns an instance once every
 * required view is found, so none of these fields is ever null.
 */
public final class ActivityBindAccountBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText etConfirmPassword;

  @NonNull
  public final EditText etNewPassword;

  @NonNull
  public final ImageView ivPasswordSwitch;

  @NonNull
  public final LinearLayout llConfirmPasswordInput;

  @NonNull
  public final LinearLayout llNewPasswordInput;

  @NonNull
  public final TextView tvTips;

  public ActivityBindAccountBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etConfirmPassword, @NonNull EditText etNewPassword,
      @NonNull ImageView ivPasswordSwitch, @NonNull LinearLayout llConfirmPasswordInput,
      @NonNull LinearLayout llNewPasswordInput, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.etConfirmPassword = etConfirmPassword;
    this.etNewPassword = etNewPassword;
    this.ivPasswordSwitch = ivPasswordSwitch;
    this.llConfirmPasswordInput = llConfirmPasswordInput;
    this.llNewPasswordInput = llNewPasswordInput;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes have no container to be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind always gets the layout root and not the parent. The
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_bind_account, parent, false);
    if (attachToParent) {
      // Passing attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindAccountBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Lookups run in this order, so when several views are missing, the first one listed is the
    // one reported.
    missingId: {
      id = 2131296542;
      EditText etConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPassword == null) {
        break missingId;
      }

      id = 2131296549;
      EditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword == null) {
        break missingId;
      }

      id = 2131296636;
      ImageView ivPasswordSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivPasswordSwitch == null) {
        break missingId;
      }

      id = 2131297359;
      LinearLayout llConfirmPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (llConfirmPasswordInput == null) {
        break missingId;
      }

      id = 2131297377;
      LinearLayout llNewPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (llNewPasswordInput == null) {
        break missingId;
      }

      id = 2131298161;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = 2131298271;
      TextView tvUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvUserAvatar == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivityBindAccountBinding((LinearLayout) rootView, etConfirmPassword,
          etNewPassword, ivPasswordSwitch, llConfirmPasswordInput, llNewPasswordInput, tvTips);
    }
    // The id becomes its full resource name, so the message names the entry instead of showing a
    // bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

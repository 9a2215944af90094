/*
 * Binds the views of R.layout.activity_forget_password to public final fields so callers reach
 * them without their own lookups. inflate creates the layout and hands its root to bind, or a
 * caller can run bind on a root it already has. bind checks each required child in a fixed order
 * and throws a NullPointerException naming the first missing id, so a binding that is returned
 * never holds a null field. getRoot returns the LinearLayout root, ready for setContentView or for
 * adding to a parent.
 */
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
 * Holds fifteen view references, the root plus fourteen children, each assigned once in the
 * constructor and never changed.
 */
public final class ActivityForgetPasswordBinding implements ViewBinding {
  /**
   * bind casts whatever root it receives to LinearLayout, so a root of any other type fails there
   * with a ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView sendCodeText;

  @NonNull
  public final TextView closeText;

  @NonNull
  public final TextView backText;

  @NonNull
  public final TextView resetPasswordButton;

  @NonNull
  public final TextView clearCodeText;

  /**
   * The account (phone or e-mail) the reset code goes to; id forgetAccountInput.
   */
  @NonNull
  public final EditText accountInput;

  @NonNull
  public final EditText etConfirmPassword;

  @NonNull
  public final EditText etNewPassword;

  @NonNull
  public final EditText etValidCode;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivNewPasswordSwitch;

  @NonNull
  public final TextView tvConfirmPasswordTitle;

  @NonNull
  public final TextView tvNewPasswordTitle;

  @NonNull
  public final TextView tvValidUserIcon;

  /**
   * Parameters come in a different order from the field declarations: first the eight views found
   * inside bind's labelled block, then the five TextViews checked before it, and accountInput
   * last. Anyone building a binding by hand must follow this order, because many neighbouring
   * parameters share a type and a swap would still compile.
   */
  public ActivityForgetPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etConfirmPassword, @NonNull EditText etNewPassword,
      @NonNull EditText etValidCode, @NonNull ImageView ivDelete,
      @NonNull ImageView ivNewPasswordSwitch, @NonNull TextView tvConfirmPasswordTitle,
      @NonNull TextView tvNewPasswordTitle, @NonNull TextView tvValidUserIcon, @NonNull TextView sendCodeText, @NonNull TextView closeText, @NonNull TextView backText, @NonNull TextView resetPasswordButton, @NonNull TextView clearCodeText,
      @NonNull EditText accountInput) {
    this.rootView = rootView;
    this.accountInput = accountInput;
    this.sendCodeText = sendCodeText;
    this.closeText = closeText;
    this.backText = backText;
    this.resetPasswordButton = resetPasswordButton;
    this.clearCodeText = clearCodeText;
    this.etConfirmPassword = etConfirmPassword;
    this.etNewPassword = etNewPassword;
    this.etValidCode = etValidCode;
    this.ivDelete = ivDelete;
    this.ivNewPasswordSwitch = ivNewPasswordSwitch;
    this.tvConfirmPasswordTitle = tvConfirmPasswordTitle;
    this.tvNewPasswordTitle = tvNewPasswordTitle;
    this.tvValidUserIcon = tvValidUserIcon;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; when it is true, parent.addView is
   * called on it.
   */
  @NonNull
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the inflater uses parent only for layout params;
    // attaching, when asked for, happens in the addView call below, and bind then runs on the same
    // root either way.
    View root = inflater.inflate(R.layout.activity_forget_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks children up in two phases. Six views are checked one by one, each throwing at once if it
   * is absent, and then eight more are checked inside the labelled block. The first null in either
   * phase ends the call, and the exception message carries the resource name of that id.
   */
  @NonNull
  public static ActivityForgetPasswordBinding bind(@NonNull View rootView) {
    TextView sendCodeText = ViewBindings.findChildViewById(rootView, R.id.e);
    if (sendCodeText == null) {
      // getResourceName turns the int id into its full resource name for the message, so the log
      // shows which view is missing.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.e)));
    }
    TextView closeText = ViewBindings.findChildViewById(rootView, R.id.f);
    if (closeText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.f)));
    }
    TextView backText = ViewBindings.findChildViewById(rootView, R.id.g);
    if (backText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.g)));
    }
    TextView resetPasswordButton = ViewBindings.findChildViewById(rootView, R.id.h);
    if (resetPasswordButton == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.h)));
    }
    TextView clearCodeText = ViewBindings.findChildViewById(rootView, R.id.i);
    if (clearCodeText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.i)));
    }
    EditText accountInput = ViewBindings.findChildViewById(rootView, R.id.forgetAccountInput);
    if (accountInput == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.forgetAccountInput)));
    }
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.etPassword;
      EditText etConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPassword == null) {
        break missingId;
      }

      id = R.id.etNewPassword;
      EditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword == null) {
        break missingId;
      }

      id = R.id.etUsername;
      EditText etValidCode = ViewBindings.findChildViewById(rootView, id);
      if (etValidCode == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivNewPasswordSwitch;
      ImageView ivNewPasswordSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivNewPasswordSwitch == null) {
        break missingId;
      }

      id = R.id.tvConfirmPasswordTitle;
      TextView tvConfirmPasswordTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmPasswordTitle == null) {
        break missingId;
      }

      id = R.id.tvNewPasswordTitle;
      TextView tvNewPasswordTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNewPasswordTitle == null) {
        break missingId;
      }

      id = R.id.tvValidUserIcon;
      TextView tvValidUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvValidUserIcon == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups have succeeded; the cast of the root happens here,
      // after every child check.
      return new ActivityForgetPasswordBinding((LinearLayout) rootView, etConfirmPassword,
          etNewPassword, etValidCode, ivDelete, ivNewPasswordSwitch, tvConfirmPasswordTitle,
          tvNewPasswordTitle, tvValidUserIcon, sendCodeText, closeText, backText, resetPasswordButton, clearCodeText, accountInput);
    }
    // Reached only through a break, so id still holds the first missing id of the second phase.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

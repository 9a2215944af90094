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
 * Typed references to the views of activity_bind_phone. An instance exists only after every
 * required lookup in bind has succeeded, so all fields are non-null.
 */
public final class ActivityBindPhoneBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText etNewPhoneNum;

  @NonNull
  public final EditText etSms;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final LinearLayout llPhoneNumInput;

  @NonNull
  public final LinearLayout llSmsInput;

  @NonNull
  public final TextView tvPhoneTitle;

  @NonNull
  public final TextView tvTips;

  public ActivityBindPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etNewPhoneNum, @NonNull EditText etSms, @NonNull ImageView ivDelete,
      @NonNull LinearLayout llPhoneNumInput, @NonNull LinearLayout llSmsInput,
      @NonNull TextView tvPhoneTitle, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.etNewPhoneNum = etNewPhoneNum;
    this.etSms = etSms;
    this.ivDelete = ivDelete;
    this.llPhoneNumInput = llPhoneNumInput;
    this.llSmsInput = llSmsInput;
    this.tvPhoneTitle = tvPhoneTitle;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, so the root keeps no layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the step below so that bind always receives the inflated root rather
    // than the parent.
    View root = inflater.inflate(R.layout.activity_bind_phone, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindPhoneBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Each missing view breaks out with id still holding that view's id. The lookup order
    // therefore decides which id is reported when more than one is absent.
    missingId: {
      id = 2131296543;
      EditText etNewPhoneNum = ViewBindings.findChildViewById(rootView, id);
      if (etNewPhoneNum == null) {
        break missingId;
      }

      id = 2131296550;
      EditText etSms = ViewBindings.findChildViewById(rootView, id);
      if (etSms == null) {
        break missingId;
      }

      id = 2131296636;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = 2131297359;
      LinearLayout llPhoneNumInput = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneNumInput == null) {
        break missingId;
      }

      id = 2131297377;
      LinearLayout llSmsInput = ViewBindings.findChildViewById(rootView, id);
      if (llSmsInput == null) {
        break missingId;
      }

      id = 2131298161;
      TextView tvPhoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneTitle == null) {
        break missingId;
      }

      id = 2131298257;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = 2131298271;
      TextView tvUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvUserAvatar == null) {
        break missingId;
      }

      id = 2131298276;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityBindPhoneBinding((LinearLayout) rootView, etNewPhoneNum, etSms, ivDelete,
          llPhoneNumInput, llSmsInput, tvPhoneTitle, tvTips);
    }
    // Converts the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

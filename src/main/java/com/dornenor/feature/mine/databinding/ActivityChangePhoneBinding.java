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

import com.dornenor.feature.mine.R;

/**
 * Binds R.layout.activity_change_phone under the names of its view ids, which ChangePhoneActivity
 * reads.
 * All fields are non-null once bind returns.
 */
public final class ActivityChangePhoneBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from the view with id newPhoneInput.
   */
  @NonNull
  public final EditText newPhoneInput;

  /**
   * Filled from the view with id codeInput.
   */
  @NonNull
  public final EditText codeInput;

  /**
   * Filled from the view with id changePhoneBack.
   */
  @NonNull
  public final ImageView changePhoneBack;

  /**
   * Filled from the view with id changePhoneForm.
   */
  @NonNull
  public final LinearLayout changePhoneForm;

  /**
   * Filled from the view with id changePhoneSuccess.
   */
  @NonNull
  public final TextView changePhoneSuccess;

  /**
   * Filled from the view with id submitText.
   */
  @NonNull
  public final TextView submitText;

  /**
   * Filled from the view with id sendCodeText.
   */
  @NonNull
  public final TextView sendCodeText;

  public ActivityChangePhoneBinding(@NonNull LinearLayout rootView, @NonNull EditText newPhoneInput, @NonNull EditText codeInput, @NonNull ImageView changePhoneBack, @NonNull LinearLayout changePhoneForm, @NonNull TextView changePhoneSuccess, @NonNull TextView submitText, @NonNull TextView sendCodeText) {
    this.rootView = rootView;
    this.newPhoneInput = newPhoneInput;
    this.codeInput = codeInput;
    this.changePhoneBack = changePhoneBack;
    this.changePhoneForm = changePhoneForm;
    this.changePhoneSuccess = changePhoneSuccess;
    this.submitText = submitText;
    this.sendCodeText = sendCodeText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_change_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePhoneBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.newPhoneInput;
      EditText newPhoneInput = ViewBindings.findChildViewById(rootView, id);
      if (newPhoneInput == null) {
        break missingId;
      }

      id = R.id.codeInput;
      EditText codeInput = ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.changePhoneBack;
      ImageView changePhoneBack = ViewBindings.findChildViewById(rootView, id);
      if (changePhoneBack == null) {
        break missingId;
      }

      id = R.id.changePhoneForm;
      LinearLayout changePhoneForm = ViewBindings.findChildViewById(rootView, id);
      if (changePhoneForm == null) {
        break missingId;
      }

      id = R.id.changePhoneSuccess;
      TextView changePhoneSuccess = ViewBindings.findChildViewById(rootView, id);
      if (changePhoneSuccess == null) {
        break missingId;
      }

      id = R.id.submitText;
      TextView submitText = ViewBindings.findChildViewById(rootView, id);
      if (submitText == null) {
        break missingId;
      }

      id = R.id.sendCodeText;
      TextView sendCodeText = ViewBindings.findChildViewById(rootView, id);
      if (sendCodeText == null) {
        break missingId;
      }

      return new ActivityChangePhoneBinding((LinearLayout) rootView, newPhoneInput, codeInput, changePhoneBack, changePhoneForm, changePhoneSuccess, submitText, sendCodeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

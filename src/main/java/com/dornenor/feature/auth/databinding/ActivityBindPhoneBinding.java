package com.dornenor.feature.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dornenor.feature.auth.R;

/**
 * Binds R.layout.activity_bind_phone under the names of its view ids, which BindPhoneActivity and
 * its tasks read. All fields are non-null once bind returns.
 */
public final class ActivityBindPhoneBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from the view with id bindPhoneInput.
   */
  @NonNull
  public final EditText bindPhoneInput;

  /**
   * Filled from the view with id bindCodeInput.
   */
  @NonNull
  public final EditText bindCodeInput;

  /**
   * Filled from the view with id bindPhoneClose.
   */
  @NonNull
  public final TextView bindPhoneClose;

  /**
   * Filled from the view with id bindPhoneForm.
   */
  @NonNull
  public final LinearLayout bindPhoneForm;

  /**
   * Filled from the view with id bindPhoneSuccess.
   */
  @NonNull
  public final TextView bindPhoneSuccess;

  /**
   * Filled from the view with id bindPhoneBack.
   */
  @NonNull
  public final TextView bindPhoneBack;

  /**
   * Filled from the view with id bindSubmitText.
   */
  @NonNull
  public final TextView bindSubmitText;

  /**
   * Filled from the view with id bindSendCodeText.
   */
  @NonNull
  public final TextView bindSendCodeText;

  public ActivityBindPhoneBinding(@NonNull LinearLayout rootView, @NonNull EditText bindPhoneInput, @NonNull EditText bindCodeInput, @NonNull TextView bindPhoneClose, @NonNull LinearLayout bindPhoneForm, @NonNull TextView bindPhoneSuccess, @NonNull TextView bindPhoneBack, @NonNull TextView bindSubmitText, @NonNull TextView bindSendCodeText) {
    this.rootView = rootView;
    this.bindPhoneInput = bindPhoneInput;
    this.bindCodeInput = bindCodeInput;
    this.bindPhoneClose = bindPhoneClose;
    this.bindPhoneForm = bindPhoneForm;
    this.bindPhoneSuccess = bindPhoneSuccess;
    this.bindPhoneBack = bindPhoneBack;
    this.bindSubmitText = bindSubmitText;
    this.bindSendCodeText = bindSendCodeText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_bind_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindPhoneBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.bindPhoneInput;
      EditText bindPhoneInput = ViewBindings.findChildViewById(rootView, id);
      if (bindPhoneInput == null) {
        break missingId;
      }

      id = R.id.bindCodeInput;
      EditText bindCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (bindCodeInput == null) {
        break missingId;
      }

      id = R.id.bindPhoneClose;
      TextView bindPhoneClose = ViewBindings.findChildViewById(rootView, id);
      if (bindPhoneClose == null) {
        break missingId;
      }

      id = R.id.bindPhoneForm;
      LinearLayout bindPhoneForm = ViewBindings.findChildViewById(rootView, id);
      if (bindPhoneForm == null) {
        break missingId;
      }

      id = R.id.bindPhoneSuccess;
      TextView bindPhoneSuccess = ViewBindings.findChildViewById(rootView, id);
      if (bindPhoneSuccess == null) {
        break missingId;
      }

      id = R.id.bindPhoneBack;
      TextView bindPhoneBack = ViewBindings.findChildViewById(rootView, id);
      if (bindPhoneBack == null) {
        break missingId;
      }

      id = R.id.bindSubmitText;
      TextView bindSubmitText = ViewBindings.findChildViewById(rootView, id);
      if (bindSubmitText == null) {
        break missingId;
      }

      id = R.id.bindSendCodeText;
      TextView bindSendCodeText = ViewBindings.findChildViewById(rootView, id);
      if (bindSendCodeText == null) {
        break missingId;
      }

      return new ActivityBindPhoneBinding((LinearLayout) rootView, bindPhoneInput, bindCodeInput, bindPhoneClose, bindPhoneForm, bindPhoneSuccess, bindPhoneBack, bindSubmitText, bindSendCodeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

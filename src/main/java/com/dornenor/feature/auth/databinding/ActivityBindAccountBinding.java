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
 * Binds R.layout.activity_bind_account under the names of its view ids, which BindAccountActivity
 * and BindAccountTask read. All fields are non-null once bind returns.
 */
public final class ActivityBindAccountBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from the view with id bindAccountInput.
   */
  @NonNull
  public final EditText bindAccountInput;

  /**
   * Filled from the view with id bindPasswordInput.
   */
  @NonNull
  public final EditText bindPasswordInput;

  /**
   * Filled from the view with id bindAccountDone.
   */
  @NonNull
  public final TextView bindAccountDone;

  /**
   * Filled from the view with id bindAccountForm.
   */
  @NonNull
  public final LinearLayout bindAccountForm;

  /**
   * Filled from the view with id bindAccountSuccess.
   */
  @NonNull
  public final LinearLayout bindAccountSuccess;

  /**
   * Filled from the view with id bindAccountBack.
   */
  @NonNull
  public final TextView bindAccountBack;

  /**
   * Filled from the view with id bindAccountSubmit.
   */
  @NonNull
  public final TextView bindAccountSubmit;

  public ActivityBindAccountBinding(@NonNull LinearLayout rootView, @NonNull EditText bindAccountInput, @NonNull EditText bindPasswordInput, @NonNull TextView bindAccountDone, @NonNull LinearLayout bindAccountForm, @NonNull LinearLayout bindAccountSuccess, @NonNull TextView bindAccountBack, @NonNull TextView bindAccountSubmit) {
    this.rootView = rootView;
    this.bindAccountInput = bindAccountInput;
    this.bindPasswordInput = bindPasswordInput;
    this.bindAccountDone = bindAccountDone;
    this.bindAccountForm = bindAccountForm;
    this.bindAccountSuccess = bindAccountSuccess;
    this.bindAccountBack = bindAccountBack;
    this.bindAccountSubmit = bindAccountSubmit;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_bind_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindAccountBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.bindAccountInput;
      EditText bindAccountInput = ViewBindings.findChildViewById(rootView, id);
      if (bindAccountInput == null) {
        break missingId;
      }

      id = R.id.bindPasswordInput;
      EditText bindPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (bindPasswordInput == null) {
        break missingId;
      }

      id = R.id.bindAccountDone;
      TextView bindAccountDone = ViewBindings.findChildViewById(rootView, id);
      if (bindAccountDone == null) {
        break missingId;
      }

      id = R.id.bindAccountForm;
      LinearLayout bindAccountForm = ViewBindings.findChildViewById(rootView, id);
      if (bindAccountForm == null) {
        break missingId;
      }

      id = R.id.bindAccountSuccess;
      LinearLayout bindAccountSuccess = ViewBindings.findChildViewById(rootView, id);
      if (bindAccountSuccess == null) {
        break missingId;
      }

      id = R.id.bindAccountBack;
      TextView bindAccountBack = ViewBindings.findChildViewById(rootView, id);
      if (bindAccountBack == null) {
        break missingId;
      }

      id = R.id.bindAccountSubmit;
      TextView bindAccountSubmit = ViewBindings.findChildViewById(rootView, id);
      if (bindAccountSubmit == null) {
        break missingId;
      }

      return new ActivityBindAccountBinding((LinearLayout) rootView, bindAccountInput, bindPasswordInput, bindAccountDone, bindAccountForm, bindAccountSuccess, bindAccountBack, bindAccountSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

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
 * Binds R.layout.activity_bind_account under the one-letter names BindAccountActivity and
 * BindAccountTask read. All fields are non-null once bind returns.
 */
public final class ActivityBindAccountBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from the view with id bindAccountInput.
   */
  @NonNull
  public final EditText b;

  /**
   * Filled from the view with id bindPasswordInput.
   */
  @NonNull
  public final EditText c;

  /**
   * Filled from the view with id bindAccountDone.
   */
  @NonNull
  public final TextView d;

  /**
   * Filled from the view with id bindAccountForm.
   */
  @NonNull
  public final LinearLayout e;

  /**
   * Filled from the view with id bindAccountSuccess.
   */
  @NonNull
  public final LinearLayout f;

  /**
   * Filled from the view with id bindAccountBack.
   */
  @NonNull
  public final TextView g;

  /**
   * Filled from the view with id bindAccountSubmit.
   */
  @NonNull
  public final TextView h;

  public ActivityBindAccountBinding(@NonNull LinearLayout rootView, @NonNull EditText b, @NonNull EditText c, @NonNull TextView d, @NonNull LinearLayout e, @NonNull LinearLayout f, @NonNull TextView g, @NonNull TextView h) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
    this.h = h;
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
      EditText b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.bindPasswordInput;
      EditText c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.bindAccountDone;
      TextView d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.bindAccountForm;
      LinearLayout e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.bindAccountSuccess;
      LinearLayout f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      id = R.id.bindAccountBack;
      TextView g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = R.id.bindAccountSubmit;
      TextView h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      return new ActivityBindAccountBinding((LinearLayout) rootView, b, c, d, e, f, g, h);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

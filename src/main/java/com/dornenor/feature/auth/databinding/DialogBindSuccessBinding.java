/*
 * Wraps the root of R.layout.dialog_bind_success with no child fields; bind only checks the root
 * for null and casts it to FrameLayout, which getRoot returns.
 */
package com.dornenor.feature.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dornenor.feature.auth.R;

public final class DialogBindSuccessBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public DialogBindSuccessBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBindSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because addView is called on it after
   * inflation without attaching.
   */
  @NonNull
  public static DialogBindSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_bind_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBindSuccessBinding bind(@NonNull View rootView) {
    // The message names the parameter, and a root of the wrong type fails at the FrameLayout cast
    // just below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DialogBindSuccessBinding((FrameLayout) rootView);
  }
}

/*
 * Binds R.layout.fragment_login, with a LinearLayout root, to six child fields. bind checks the
 * six children in a fixed order inside a labelled block and throws a NullPointerException naming
 * the first missing id. The binding is constructed only when all six are present, so no field of a
 * returned binding is null.
 */
package com.dornenor.feature.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dornenor.feature.auth.R;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout firstLinearLayout;

  @NonNull
  public final RelativeLayout rlClose;

  @NonNull
  public final TextView tvLocal;

  @NonNull
  public final TextView tvOther;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView fourthTextView;

  /**
   * Parameters follow the same order as the fields and bind's lookups, and the constructor only
   * stores what it is given, without any checks of its own.
   */
  public FragmentLoginBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout firstLinearLayout, @NonNull RelativeLayout rlClose,
      @NonNull TextView tvLocal, @NonNull TextView tvOther,
      @NonNull TextView tvAccount, @NonNull TextView fourthTextView) {
    this.rootView = rootView;
    this.firstLinearLayout = firstLinearLayout;
    this.rlClose = rlClose;
    this.tvLocal = tvLocal;
    this.tvOther = tvOther;
    this.tvAccount = tvAccount;
    this.fourthTextView = fourthTextView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast to LinearLayout only after all six children have been found, so a missing
   * child is reported before a root of the wrong type would raise a ClassCastException.
   */
  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.firstLinearLayout;
      LinearLayout firstLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLinearLayout == null) {
        break missingId;
      }

      id = R.id.rlPasswordInput;
      RelativeLayout rlClose = ViewBindings.findChildViewById(rootView, id);
      if (rlClose == null) {
        break missingId;
      }

      id = R.id.tvLocal;
      TextView tvLocal = ViewBindings.findChildViewById(rootView, id);
      if (tvLocal == null) {
        break missingId;
      }

      id = R.id.tvOther;
      TextView tvOther = ViewBindings.findChildViewById(rootView, id);
      if (tvOther == null) {
        break missingId;
      }

      id = R.id.tvAccount;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.fourthTextView;
      TextView fourthTextView = ViewBindings.findChildViewById(rootView, id);
      if (fourthTextView == null) {
        break missingId;
      }

      // Reached only when every lookup has returned a view; firstLinearLayout is typed
      // LinearLayout and rlClose RelativeLayout, and both come from those lookups.
      return new FragmentLoginBinding((LinearLayout) rootView, firstLinearLayout,
          rlClose, tvLocal, tvOther, tvAccount, fourthTextView);
    }
    // id holds the value set just before the failed lookup; for example, if tvOther is absent,
    // tvLocal was found, id is R.id.tvOther, and its name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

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

/**
 * Typed references to the views of fragment_login. All six children must exist for bind to return,
 * so the fields are never null.
 */
public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout llThirdPartyLogin;

  @NonNull
  public final RelativeLayout rlPhoneNumberInput;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvAreaCode;

  @NonNull
  public final TextView tvCanNotGetValid;

  @NonNull
  public final TextView tvPhoneNumberTip;

  public FragmentLoginBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llThirdPartyLogin, @NonNull RelativeLayout rlPhoneNumberInput,
      @NonNull TextView tvAgreement, @NonNull TextView tvAreaCode,
      @NonNull TextView tvCanNotGetValid, @NonNull TextView tvPhoneNumberTip) {
    this.rootView = rootView;
    this.llThirdPartyLogin = llThirdPartyLogin;
    this.rlPhoneNumberInput = rlPhoneNumberInput;
    this.tvAgreement = tvAgreement;
    this.tvAreaCode = tvAreaCode;
    this.tvCanNotGetValid = tvCanNotGetValid;
    this.tvPhoneNumberTip = tvPhoneNumberTip;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_* attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. That keeps the returned view the layout root, which is what
    // bind needs.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // The first missing view ends the checks, with id left on that view. Later views are not
    // looked up.
    missingId: {
      id = 2131297409;
      LinearLayout llThirdPartyLogin = ViewBindings.findChildViewById(rootView, id);
      if (llThirdPartyLogin == null) {
        break missingId;
      }

      id = 2131297818;
      RelativeLayout rlPhoneNumberInput = ViewBindings.findChildViewById(rootView, id);
      if (rlPhoneNumberInput == null) {
        break missingId;
      }

      id = 2131298124;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = 2131298214;
      TextView tvAreaCode = ViewBindings.findChildViewById(rootView, id);
      if (tvAreaCode == null) {
        break missingId;
      }

      id = 2131298232;
      TextView tvCanNotGetValid = ViewBindings.findChildViewById(rootView, id);
      if (tvCanNotGetValid == null) {
        break missingId;
      }

      id = 2131298237;
      TextView tvPhoneNumberTip = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumberTip == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new FragmentLoginBinding((LinearLayout) rootView, llThirdPartyLogin,
          rlPhoneNumberInput, tvAgreement, tvAreaCode, tvCanNotGetValid, tvPhoneNumberTip);
    }
    // Resolves the missing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

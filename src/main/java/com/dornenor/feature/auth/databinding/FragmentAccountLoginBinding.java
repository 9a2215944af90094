/*
 * Binds R.layout.fragment_account_login, with a LinearLayout root, to thirteen public child
 * fields. inflate creates the layout and passes its root to bind. bind looks up four views with an
 * immediate throw for each, then eight more inside a labelled block, and builds the binding only
 * after every lookup succeeds. Any missing child ends the call with a NullPointerException that
 * names its id, so every field of a returned binding is non-null.
 */
package com.dornenor.feature.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dornenor.feature.auth.R;

/**
 * Every field is final and is set exactly once by the constructor, which bind calls only after all
 * child lookups have succeeded.
 */
public final class FragmentAccountLoginBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed as plain View, so this lookup accepts whatever view type carries the rlClose id, and
   * callers get only View methods without a cast.
   */
  @NonNull
  public final View rlClose;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvPhoneLogin;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final CheckBox cbAgreements;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final RelativeLayout rlPasswordInput;

  @NonNull
  public final TextView tvForgetPassword;

  @NonNull
  public final TextView tvPasswordEyes;

  @NonNull
  public final TextView tvPasswordTip;

  @NonNull
  public final TextView tvUsernameTip;

  /**
   * Parameter order differs from the field order: the eight views from bind's labelled block come
   * first, and the four views checked before it follow. Several neighbouring parameters are
   * TextViews or EditTexts, so swapping two of them compiles but binds the wrong views.
   */
  public FragmentAccountLoginBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbAgreements,
      @NonNull EditText etPassword, @NonNull EditText etUsername,
      @NonNull RelativeLayout rlPasswordInput, @NonNull TextView tvForgetPassword,
      @NonNull TextView tvPasswordEyes, @NonNull TextView tvPasswordTip,
      @NonNull TextView tvUsernameTip, @NonNull View rlClose, @NonNull TextView tvLogin, @NonNull TextView tvPhoneLogin, @NonNull TextView tvAgreement) {
    this.rootView = rootView;
    this.rlClose = rlClose;
    this.tvLogin = tvLogin;
    this.tvPhoneLogin = tvPhoneLogin;
    this.tvAgreement = tvAgreement;
    this.cbAgreements = cbAgreements;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.rlPasswordInput = rlPasswordInput;
    this.tvForgetPassword = tvForgetPassword;
    this.tvPasswordEyes = tvPasswordEyes;
    this.tvPasswordTip = tvPasswordTip;
    this.tvUsernameTip = tvUsernameTip;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null. It is attached only after inflating with
   * attachToRoot false, so inflate always returns the layout's own root and never the parent.
   */
  @NonNull
  public static FragmentAccountLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_account_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first four lookups each build their message inline and throw at once. The labelled block
   * that follows reports its first missing view through the shared id variable, so both phases
   * give the same message format.
   */
  @NonNull
  public static FragmentAccountLoginBinding bind(@NonNull View rootView) {
    View rlClose = ViewBindings.findChildViewById(rootView, R.id.rlClose);
    if (rlClose == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.rlClose)));
    }
    TextView tvLogin = ViewBindings.findChildViewById(rootView, R.id.tvLogin);
    if (tvLogin == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tvLogin)));
    }
    TextView tvPhoneLogin = ViewBindings.findChildViewById(rootView, R.id.tvPhoneLogin);
    if (tvPhoneLogin == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tvPhoneLogin)));
    }
    TextView tvAgreement = ViewBindings.findChildViewById(rootView, R.id.tvAgreement);
    if (tvAgreement == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tvAgreement)));
    }
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // From here on, id is reassigned before each lookup, so that a break leaves it pointing at
      // the view that was not found.
      id = R.id.cbAgreements;
      CheckBox cbAgreements = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreements == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etUsername;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.rlPasswordInput;
      RelativeLayout rlPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (rlPasswordInput == null) {
        break missingId;
      }

      id = R.id.tvForgetPassword;
      TextView tvForgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPassword == null) {
        break missingId;
      }

      id = R.id.tvPasswordEyes;
      TextView tvPasswordEyes = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordEyes == null) {
        break missingId;
      }

      id = R.id.tvPasswordTip;
      TextView tvPasswordTip = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordTip == null) {
        break missingId;
      }

      id = R.id.tvUsernameTip;
      TextView tvUsernameTip = ViewBindings.findChildViewById(rootView, id);
      if (tvUsernameTip == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order; it is not the field
      // order.
      return new FragmentAccountLoginBinding((LinearLayout) rootView, cbAgreements, etPassword,
          etUsername, rlPasswordInput, tvForgetPassword, tvPasswordEyes, tvPasswordTip,
          tvUsernameTip, rlClose, tvLogin, tvPhoneLogin, tvAgreement);
    }
    // Reached only through a break from the labelled block, so an id from the first phase never
    // reaches this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

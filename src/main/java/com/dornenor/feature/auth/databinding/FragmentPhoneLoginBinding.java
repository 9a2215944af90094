/*
 * Holds typed references to the views of the phone login layout, so callers do not look them up
 * again and again. inflate builds the view tree from R.layout.fragment_phone_login and passes it
 * to bind. bind looks up each required child by ID in a fixed order and builds the binding only
 * when all eight are found. Otherwise it throws with the name of the first missing view. All
 * references are final, so a binding never changes after construction.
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
 * 手机号登录页布局的视图绑定。
 */
public final class FragmentPhoneLoginBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

  @NonNull
  public final View rlClose;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView leftSubtitleTextView;
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final EditText phoneInput;
    @NonNull
    public final EditText passwordInput;
    @NonNull
    public final RelativeLayout loginPanel;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView sendCodeText;
    @NonNull
    public final TextView loginText;
    @NonNull
    public final TextView agreementText;

    public FragmentPhoneLoginBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
            @NonNull EditText phoneInput, @NonNull EditText passwordInput,
            @NonNull RelativeLayout loginPanel, @NonNull TextView titleText,
            @NonNull TextView sendCodeText, @NonNull TextView loginText,
            @NonNull TextView agreementText, @NonNull View rlClose, @NonNull TextView tvBack, @NonNull TextView leftSubtitleTextView) {
        this.rootView = rootView;
    this.rlClose = rlClose;
    this.tvBack = tvBack;
    this.leftSubtitleTextView = leftSubtitleTextView;
        this.checkBox = checkBox;
        this.phoneInput = phoneInput;
        this.passwordInput = passwordInput;
        this.loginPanel = loginPanel;
        this.titleText = titleText;
        this.sendCodeText = sendCodeText;
        this.loginText = loginText;
        this.agreementText = agreementText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPhoneLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the view is created detached and takes no layout
        // params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPhoneLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view here, so the explicit addView below is the only
        // path that attaches it; when attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_phone_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPhoneLoginBinding bind(@NonNull View rootView) {
    View rlClose = ViewBindings.findChildViewById(rootView, R.id.rlClose);
    if (rlClose == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.rlClose)));
    }
    TextView tvBack = ViewBindings.findChildViewById(rootView, R.id.tvBack);
    if (tvBack == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tvBack)));
    }
    TextView leftSubtitleTextView = ViewBindings.findChildViewById(rootView, R.id.leftSubtitleTextView);
    if (leftSubtitleTextView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.leftSubtitleTextView)));
    }
        // id is set again before every lookup, so when a lookup returns null, id still holds the
        // view that was missing, and the code after the nested ifs reports that ID.
        int id = R.id.checkBox;
        CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
        if (checkBox != null) {
            id = R.id.phoneInput;
            EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
            if (phoneInput != null) {
                id = R.id.passwordInput;
                EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
                if (passwordInput != null) {
                    id = R.id.loginPanel;
                    RelativeLayout loginPanel = ViewBindings.findChildViewById(rootView, id);
                    if (loginPanel != null) {
                        id = R.id.titleText;
                        TextView titleText = ViewBindings.findChildViewById(rootView, id);
                        if (titleText != null) {
                            id = R.id.sendCodeText;
                            TextView sendCodeText = ViewBindings.findChildViewById(rootView, id);
                            if (sendCodeText != null) {
                                id = R.id.loginText;
                                TextView loginText = ViewBindings.findChildViewById(rootView, id);
                                if (loginText != null) {
                                    id = R.id.agreementText;
                                    TextView agreementText = ViewBindings.findChildViewById(
                                            rootView, id);
                                    if (agreementText != null) {
                                        // A root view of any type other than LinearLayout throws
                                        // ClassCastException at this cast.
                                        return new FragmentPhoneLoginBinding(
                                                (LinearLayout) rootView, checkBox, phoneInput,
                                                passwordInput, loginPanel, titleText, sendCodeText,
                                                loginText, agreementText, rlClose, tvBack, leftSubtitleTextView);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when some lookup returned null. getResourceName turns the last ID
        // tried into its full resource name, so a missing password field reports the passwordInput
        // entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

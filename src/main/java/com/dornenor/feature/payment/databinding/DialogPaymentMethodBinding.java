package com.dornenor.feature.payment.databinding;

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

import com.bytedance.msdk.adapter.klevin.R;

/**
 * Binds the payment-method dialog. The close button must be a RelativeLayout and both payment
 * options LinearLayouts; changing their element types in the layout breaks the casts here.
 */
public final class DialogPaymentMethodBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout closeButton;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final LinearLayout alipayOption;

  @NonNull
  public final LinearLayout wechatOption;

  @NonNull
  public final TextView titleText;

  public DialogPaymentMethodBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout closeButton, @NonNull TextView footerText,
      @NonNull LinearLayout alipayOption, @NonNull LinearLayout wechatOption,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.footerText = footerText;
    this.alipayOption = alipayOption;
    this.wechatOption = wechatOption;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPaymentMethodBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      // This ID is read from an imported R class instead of an inline constant. The layout's close
      // button must carry that same ID or the lookup returns null.
      id = R.id.btn_close;
      RelativeLayout closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = 2131296408;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = 2131297349;
      LinearLayout alipayOption = ViewBindings.findChildViewById(rootView, id);
      if (alipayOption == null) {
        break missingId;
      }

      id = 2131297383;
      LinearLayout wechatOption = ViewBindings.findChildViewById(rootView, id);
      if (wechatOption == null) {
        break missingId;
      }

      id = 2131298169;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131298241;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast requires the dialog layout's top element to be a LinearLayout.
      return new DialogPaymentMethodBinding((LinearLayout) rootView, closeButton, footerText,
          alipayOption, wechatOption, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DialogPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the parent only supplies layout params. It must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(2131492953, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

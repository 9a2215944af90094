package com.dornenor.feature.payment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dornenor.feature.payment.R;

/**
 * Binds R.layout.dialog_payment_method under the names PaymentMethodDialog reads. All fields are
 * non-null once bind returns.
 */
public final class DialogPaymentMethodBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from the view with id tvPrice.
   */
  @NonNull
  public final TextView tvPrice;

  /**
   * Filled from the view with id layoutWechat.
   */
  @NonNull
  public final LinearLayout layoutWechat;

  /**
   * Filled from the view with id ivWechatCheck.
   */
  @NonNull
  public final ImageView ivWechatCheck;

  /**
   * Filled from the view with id layoutAlipay.
   */
  @NonNull
  public final LinearLayout layoutAlipay;

  /**
   * Filled from the view with id ivAlipayCheck.
   */
  @NonNull
  public final ImageView ivAlipayCheck;

  /**
   * Filled from the view with id btnClose.
   */
  @NonNull
  public final TextView btnClose;

  /**
   * Filled from the view with id btnConfirm.
   */
  @NonNull
  public final TextView btnConfirm;

  public DialogPaymentMethodBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPrice, @NonNull LinearLayout layoutWechat, @NonNull ImageView ivWechatCheck, @NonNull LinearLayout layoutAlipay, @NonNull ImageView ivAlipayCheck, @NonNull TextView btnClose, @NonNull TextView btnConfirm) {
    this.rootView = rootView;
    this.tvPrice = tvPrice;
    this.layoutWechat = layoutWechat;
    this.ivWechatCheck = ivWechatCheck;
    this.layoutAlipay = layoutAlipay;
    this.ivAlipayCheck = ivAlipayCheck;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPaymentMethodBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.layoutWechat;
      LinearLayout layoutWechat = ViewBindings.findChildViewById(rootView, id);
      if (layoutWechat == null) {
        break missingId;
      }

      id = R.id.ivWechatCheck;
      ImageView ivWechatCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivWechatCheck == null) {
        break missingId;
      }

      id = R.id.layoutAlipay;
      LinearLayout layoutAlipay = ViewBindings.findChildViewById(rootView, id);
      if (layoutAlipay == null) {
        break missingId;
      }

      id = R.id.ivAlipayCheck;
      ImageView ivAlipayCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivAlipayCheck == null) {
        break missingId;
      }

      id = R.id.btnClose;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      return new DialogPaymentMethodBinding((LinearLayout) rootView, tvPrice, layoutWechat, ivWechatCheck, layoutAlipay, ivAlipayCheck, btnClose, btnConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

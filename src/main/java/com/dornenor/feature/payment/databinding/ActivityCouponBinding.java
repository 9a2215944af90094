package com.dornenor.feature.payment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dornenor.feature.payment.R;

/**
 * Binds R.layout.activity_coupon under the names of its view ids, which CouponActivity reads. All fields are
 * non-null once bind returns.
 */
public final class ActivityCouponBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from the view with id couponBack.
   */
  @NonNull
  public final ImageView couponBack;

  /**
   * Filled from the view with id couponCodeInput.
   */
  @NonNull
  public final EditText couponCodeInput;

  /**
   * Filled from the view with id couponList.
   */
  @NonNull
  public final RecyclerView couponList;

  /**
   * Filled from the view with id couponUseButton.
   */
  @NonNull
  public final TextView couponUseButton;

  /**
   * Filled from the view with id couponNotice.
   */
  @NonNull
  public final TextView couponNotice;

  /**
   * Filled from the view with id couponDesc.
   */
  @NonNull
  public final TextView couponDesc;

  /**
   * Filled from the view with id couponTitle.
   */
  @NonNull
  public final TextView couponTitle;

  public ActivityCouponBinding(@NonNull LinearLayout rootView, @NonNull ImageView couponBack, @NonNull EditText couponCodeInput, @NonNull RecyclerView couponList, @NonNull TextView couponUseButton, @NonNull TextView couponNotice, @NonNull TextView couponDesc, @NonNull TextView couponTitle) {
    this.rootView = rootView;
    this.couponBack = couponBack;
    this.couponCodeInput = couponCodeInput;
    this.couponList = couponList;
    this.couponUseButton = couponUseButton;
    this.couponNotice = couponNotice;
    this.couponDesc = couponDesc;
    this.couponTitle = couponTitle;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCouponBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.couponBack;
      ImageView couponBack = ViewBindings.findChildViewById(rootView, id);
      if (couponBack == null) {
        break missingId;
      }

      id = R.id.couponCodeInput;
      EditText couponCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (couponCodeInput == null) {
        break missingId;
      }

      id = R.id.couponList;
      RecyclerView couponList = ViewBindings.findChildViewById(rootView, id);
      if (couponList == null) {
        break missingId;
      }

      id = R.id.couponUseButton;
      TextView couponUseButton = ViewBindings.findChildViewById(rootView, id);
      if (couponUseButton == null) {
        break missingId;
      }

      id = R.id.couponNotice;
      TextView couponNotice = ViewBindings.findChildViewById(rootView, id);
      if (couponNotice == null) {
        break missingId;
      }

      id = R.id.couponDesc;
      TextView couponDesc = ViewBindings.findChildViewById(rootView, id);
      if (couponDesc == null) {
        break missingId;
      }

      id = R.id.couponTitle;
      TextView couponTitle = ViewBindings.findChildViewById(rootView, id);
      if (couponTitle == null) {
        break missingId;
      }

      return new ActivityCouponBinding((LinearLayout) rootView, couponBack, couponCodeInput, couponList, couponUseButton, couponNotice, couponDesc, couponTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

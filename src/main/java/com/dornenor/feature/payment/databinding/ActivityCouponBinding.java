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
 * Binds R.layout.activity_coupon under the one-letter names CouponActivity reads. All fields are
 * non-null once bind returns.
 */
public final class ActivityCouponBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from the view with id couponBack.
   */
  @NonNull
  public final ImageView b;

  /**
   * Filled from the view with id couponCodeInput.
   */
  @NonNull
  public final EditText c;

  /**
   * Filled from the view with id couponList.
   */
  @NonNull
  public final RecyclerView d;

  /**
   * Filled from the view with id couponUseButton.
   */
  @NonNull
  public final TextView e;

  /**
   * Filled from the view with id couponNotice.
   */
  @NonNull
  public final TextView f;

  /**
   * Filled from the view with id couponDesc.
   */
  @NonNull
  public final TextView g;

  /**
   * Filled from the view with id couponTitle.
   */
  @NonNull
  public final TextView h;

  public ActivityCouponBinding(@NonNull LinearLayout rootView, @NonNull ImageView b, @NonNull EditText c, @NonNull RecyclerView d, @NonNull TextView e, @NonNull TextView f, @NonNull TextView g, @NonNull TextView h) {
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
      ImageView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.couponCodeInput;
      EditText c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.couponList;
      RecyclerView d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.couponUseButton;
      TextView e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.couponNotice;
      TextView f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      id = R.id.couponDesc;
      TextView g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = R.id.couponTitle;
      TextView h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      return new ActivityCouponBinding((LinearLayout) rootView, b, c, d, e, f, g, h);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

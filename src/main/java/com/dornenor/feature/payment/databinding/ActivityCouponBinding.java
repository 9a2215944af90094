package com.dornenor.feature.payment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds the coupon screen: a LinearLayout root and seven required children, all exposed as final
 * fields.
 */
public final class ActivityCouponBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final EditText codeInput;

  @NonNull
  public final RecyclerView couponList;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView useButton;

  public ActivityCouponBinding(@NonNull LinearLayout rootView, @NonNull ImageView backImage,
      @NonNull EditText codeInput, @NonNull RecyclerView couponList, @NonNull TextView descText,
      @NonNull TextView subtitleText, @NonNull TextView titleText, @NonNull TextView useButton) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.codeInput = codeInput;
    this.couponList = couponList;
    this.descText = descText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.useButton = useButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Lookups run in field order, so when several children are missing only the first one, the back
   * image, is named. getResourceName throws Resources.NotFoundException for an ID unknown to the
   * view's resources, which replaces the intended message.
   */
  @NonNull
  public static ActivityCouponBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = 2131296404;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = 2131296546;
      EditText codeInput = ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      id = 2131297780;
      RecyclerView couponList = ViewBindings.findChildViewById(rootView, id);
      if (couponList == null) {
        break missingId;
      }

      id = 2131298161;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = 2131298172;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131298181;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // useButton is typed as TextView, so the element with this ID must be a TextView or a
      // subclass. Any other type fails with ClassCastException rather than the missing-view
      // message.
      id = 2131298276;
      TextView useButton = ViewBindings.findChildViewById(rootView, id);
      if (useButton == null) {
        break missingId;
      }

      return new ActivityCouponBinding((LinearLayout) rootView, backImage, codeInput, couponList,
          descText, subtitleText, titleText, useButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ActivityCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added by hand only when attachToParent is true, in which case parent
    // must not be null.
    View root = inflater.inflate(2131492897, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

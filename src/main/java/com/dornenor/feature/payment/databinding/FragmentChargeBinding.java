package com.dornenor.feature.payment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds the charge fragment: a FrameLayout root and six required children, including the package
 * RecyclerView and the payment option row.
 */
public final class FragmentChargeBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView payText;

  @NonNull
  public final LinearLayout paymentLayout;

  @NonNull
  public final RecyclerView packageList;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView priceUnitText;

  public FragmentChargeBinding(@NonNull FrameLayout rootView, @NonNull TextView payText,
      @NonNull LinearLayout paymentLayout, @NonNull RecyclerView packageList,
      @NonNull TextView hintText, @NonNull TextView priceText, @NonNull TextView priceUnitText) {
    this.rootView = rootView;
    this.payText = payText;
    this.paymentLayout = paymentLayout;
    this.packageList = packageList;
    this.hintText = hintText;
    this.priceText = priceText;
    this.priceUnitText = priceUnitText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Lookups run in a fixed order, so the exception names only the first missing child, not every
   * missing one. A wrong view type under one of these IDs surfaces as ClassCastException instead.
   */
  @NonNull
  public static FragmentChargeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = 2131296428;
      TextView payText = ViewBindings.findChildViewById(rootView, id);
      if (payText == null) {
        break missingId;
      }

      id = 2131297355;
      LinearLayout paymentLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentLayout == null) {
        break missingId;
      }

      id = 2131297780;
      RecyclerView packageList = ViewBindings.findChildViewById(rootView, id);
      if (packageList == null) {
        break missingId;
      }

      id = 2131298160;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = 2131298170;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = 2131298233;
      TextView priceUnitText = ViewBindings.findChildViewById(rootView, id);
      if (priceUnitText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout. The inflate overloads supply that
      // layout, but bind called on another view may throw here.
      return new FragmentChargeBinding((FrameLayout) rootView, payText, paymentLayout,
          packageList, hintText, priceText, priceUnitText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentChargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false.
    View root = inflater.inflate(2131492962, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

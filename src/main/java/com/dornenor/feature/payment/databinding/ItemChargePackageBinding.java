package com.dornenor.feature.payment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dornenor.feature.payment.R;

/**
 * Binds R.layout.item_charge_package under the one-letter names PackageListAdapter reads; the
 * root view, which has an id, is field a as well. All fields are non-null once bind returns.
 */
public final class ItemChargePackageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The root view (id chargePackageItem).
   */
  @NonNull
  public final LinearLayout a;

  /**
   * Filled from the view with id chargePackageCard.
   */
  @NonNull
  public final LinearLayout b;

  /**
   * Filled from the view with id chargePackageBadge.
   */
  @NonNull
  public final TextView c;

  /**
   * Filled from the view with id chargePackageName.
   */
  @NonNull
  public final TextView d;

  /**
   * Filled from the view with id chargePackagePrice.
   */
  @NonNull
  public final TextView e;

  /**
   * Filled from the view with id chargePackageDuration.
   */
  @NonNull
  public final TextView f;

  /**
   * Filled from the view with id chargePackageTotal.
   */
  @NonNull
  public final TextView g;

  public ItemChargePackageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout b, @NonNull TextView c, @NonNull TextView d, @NonNull TextView e, @NonNull TextView f, @NonNull TextView g) {
    this.rootView = rootView;
    this.a = rootView;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChargePackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChargePackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_charge_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChargePackageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.chargePackageCard;
      LinearLayout b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.chargePackageBadge;
      TextView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.chargePackageName;
      TextView d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.chargePackagePrice;
      TextView e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.chargePackageDuration;
      TextView f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      id = R.id.chargePackageTotal;
      TextView g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      return new ItemChargePackageBinding((LinearLayout) rootView, b, c, d, e, f, g);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

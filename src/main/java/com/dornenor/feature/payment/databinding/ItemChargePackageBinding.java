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
 * Binds R.layout.item_charge_package under the names of its view ids, which PackageListAdapter
 * reads; the root view, which has an id, is field chargePackageItem as well. All fields are non-null once bind returns.
 */
public final class ItemChargePackageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The root view (id chargePackageItem).
   */
  @NonNull
  public final LinearLayout chargePackageItem;

  /**
   * Filled from the view with id chargePackageCard.
   */
  @NonNull
  public final LinearLayout chargePackageCard;

  /**
   * Filled from the view with id chargePackageBadge.
   */
  @NonNull
  public final TextView chargePackageBadge;

  /**
   * Filled from the view with id chargePackageName.
   */
  @NonNull
  public final TextView chargePackageName;

  /**
   * Filled from the view with id chargePackagePrice.
   */
  @NonNull
  public final TextView chargePackagePrice;

  /**
   * Filled from the view with id chargePackageDuration.
   */
  @NonNull
  public final TextView chargePackageDuration;

  /**
   * Filled from the view with id chargePackageTotal.
   */
  @NonNull
  public final TextView chargePackageTotal;

  public ItemChargePackageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout chargePackageCard, @NonNull TextView chargePackageBadge, @NonNull TextView chargePackageName, @NonNull TextView chargePackagePrice, @NonNull TextView chargePackageDuration, @NonNull TextView chargePackageTotal) {
    this.rootView = rootView;
    this.chargePackageItem = rootView;
    this.chargePackageCard = chargePackageCard;
    this.chargePackageBadge = chargePackageBadge;
    this.chargePackageName = chargePackageName;
    this.chargePackagePrice = chargePackagePrice;
    this.chargePackageDuration = chargePackageDuration;
    this.chargePackageTotal = chargePackageTotal;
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
      LinearLayout chargePackageCard = ViewBindings.findChildViewById(rootView, id);
      if (chargePackageCard == null) {
        break missingId;
      }

      id = R.id.chargePackageBadge;
      TextView chargePackageBadge = ViewBindings.findChildViewById(rootView, id);
      if (chargePackageBadge == null) {
        break missingId;
      }

      id = R.id.chargePackageName;
      TextView chargePackageName = ViewBindings.findChildViewById(rootView, id);
      if (chargePackageName == null) {
        break missingId;
      }

      id = R.id.chargePackagePrice;
      TextView chargePackagePrice = ViewBindings.findChildViewById(rootView, id);
      if (chargePackagePrice == null) {
        break missingId;
      }

      id = R.id.chargePackageDuration;
      TextView chargePackageDuration = ViewBindings.findChildViewById(rootView, id);
      if (chargePackageDuration == null) {
        break missingId;
      }

      id = R.id.chargePackageTotal;
      TextView chargePackageTotal = ViewBindings.findChildViewById(rootView, id);
      if (chargePackageTotal == null) {
        break missingId;
      }

      return new ItemChargePackageBinding((LinearLayout) rootView, chargePackageCard, chargePackageBadge, chargePackageName, chargePackagePrice, chargePackageDuration, chargePackageTotal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

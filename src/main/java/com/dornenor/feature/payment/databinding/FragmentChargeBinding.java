package com.dornenor.feature.payment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dornenor.feature.payment.R;

/**
 * Binds R.layout.fragment_charge under the names of its view ids, which ChargeFragment and
 * ChargeStateObserver read. All fields are non-null once bind returns.
 */
public final class FragmentChargeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from the view with id chargeBuyButton.
   */
  @NonNull
  public final TextView chargeBuyButton;

  /**
   * Filled from the view with id chargeCouponRow.
   */
  @NonNull
  public final LinearLayout chargeCouponRow;

  /**
   * Filled from the view with id chargePackageList.
   */
  @NonNull
  public final RecyclerView chargePackageList;

  /**
   * Filled from the view with id chargeNotice.
   */
  @NonNull
  public final TextView chargeNotice;

  /**
   * Filled from the view with id tvTicketDiscountN.
   */
  @NonNull
  public final TextView tvTicketDiscountN;

  /**
   * Filled from the view with id tvCurrentPackageAmount.
   */
  @NonNull
  public final TextView tvCurrentPackageAmount;

  /**
   * Filled from the view with id loadingView.
   */
  @NonNull
  public final ProgressBar loadingView;

  /**
   * Filled from the view with id tvTipMessage.
   */
  @NonNull
  public final TextView tvTipMessage;

  public FragmentChargeBinding(@NonNull LinearLayout rootView, @NonNull TextView chargeBuyButton, @NonNull LinearLayout chargeCouponRow, @NonNull RecyclerView chargePackageList, @NonNull TextView chargeNotice, @NonNull TextView tvTicketDiscountN, @NonNull TextView tvCurrentPackageAmount, @NonNull ProgressBar loadingView, @NonNull TextView tvTipMessage) {
    this.rootView = rootView;
    this.chargeBuyButton = chargeBuyButton;
    this.chargeCouponRow = chargeCouponRow;
    this.chargePackageList = chargePackageList;
    this.chargeNotice = chargeNotice;
    this.tvTicketDiscountN = tvTicketDiscountN;
    this.tvCurrentPackageAmount = tvCurrentPackageAmount;
    this.loadingView = loadingView;
    this.tvTipMessage = tvTipMessage;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_charge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChargeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.chargeBuyButton;
      TextView chargeBuyButton = ViewBindings.findChildViewById(rootView, id);
      if (chargeBuyButton == null) {
        break missingId;
      }

      id = R.id.chargeCouponRow;
      LinearLayout chargeCouponRow = ViewBindings.findChildViewById(rootView, id);
      if (chargeCouponRow == null) {
        break missingId;
      }

      id = R.id.chargePackageList;
      RecyclerView chargePackageList = ViewBindings.findChildViewById(rootView, id);
      if (chargePackageList == null) {
        break missingId;
      }

      id = R.id.chargeNotice;
      TextView chargeNotice = ViewBindings.findChildViewById(rootView, id);
      if (chargeNotice == null) {
        break missingId;
      }

      id = R.id.tvTicketDiscountN;
      TextView tvTicketDiscountN = ViewBindings.findChildViewById(rootView, id);
      if (tvTicketDiscountN == null) {
        break missingId;
      }

      id = R.id.tvCurrentPackageAmount;
      TextView tvCurrentPackageAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPackageAmount == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.tvTipMessage;
      TextView tvTipMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvTipMessage == null) {
        break missingId;
      }

      return new FragmentChargeBinding((LinearLayout) rootView, chargeBuyButton, chargeCouponRow, chargePackageList, chargeNotice, tvTicketDiscountN, tvCurrentPackageAmount, loadingView, tvTipMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package com.dornenor.feature.payment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dornenor.feature.payment.R;

/**
 * Binds R.layout.activity_charge under the name ChargeActivity reads (the fragment container cl
 * is found by the fragment manager). All fields are non-null once bind returns.
 */
public final class ActivityChargeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from the view with id chargeBack.
   */
  @NonNull
  public final ImageView chargeBack;

  public ActivityChargeBinding(@NonNull LinearLayout rootView, @NonNull ImageView chargeBack) {
    this.rootView = rootView;
    this.chargeBack = chargeBack;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_charge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChargeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.chargeBack;
      ImageView chargeBack = ViewBindings.findChildViewById(rootView, id);
      if (chargeBack == null) {
        break missingId;
      }

      return new ActivityChargeBinding((LinearLayout) rootView, chargeBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the LinearLayout root of a list row after checking that four child views are present: an
 * ImageView and three TextViews. inflate builds the tree from R.layout.item_search_hot_game and
 * hands it to bind. bind throws a NullPointerException naming the first id whose lookup fails.
 * Otherwise it returns a binding whose only field is the root, so callers reach the children
 * through getRoot().
 */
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
import com.dornenor.speedclient.R;

public final class ItemCouponListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public ItemCouponListBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCouponListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // Lookups run in a fixed order, so when several views are absent the earliest one checked is
    // the id that getResourceName turns into the message.
    missingId: {
      id = R.id.rating_star_1;
      ImageView couponIcon = ViewBindings.findChildViewById(rootView, id);
      if (couponIcon == null) {
        break missingId;
      }

      // The cast comes after the first lookup, so a missing first child is reported before a
      // non-LinearLayout root can raise ClassCastException.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = 2131298241;
      TextView couponAmount = ViewBindings.findChildViewById(rootView, id);
      if (couponAmount == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView couponExpire = ViewBindings.findChildViewById(rootView, id);
      if (couponExpire == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView couponTitle = ViewBindings.findChildViewById(rootView, id);
      if (couponTitle == null) {
        break missingId;
      }

      return new ItemCouponListBinding(rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemCouponListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCouponListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching goes through addView rather than inflate, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_search_hot_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

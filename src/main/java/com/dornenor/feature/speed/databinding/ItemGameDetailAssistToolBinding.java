/*
 * Wraps an inflated item layout in a holder that exposes only its LinearLayout root. inflate
 * produces the view tree and hands it to bind. bind checks eleven required child ids in a fixed
 * order and throws on the first one that is absent. The children it finds are checked but not
 * stored, so callers reach them only through getRoot.
 */
package com.dornenor.feature.speed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dornenor.speedclient.R;

public final class ItemGameDetailAssistToolBinding implements ViewBinding {
  /**
   * The only view this holder keeps; getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  public ItemGameDetailAssistToolBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGameDetailAssistToolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout parameters during inflation but is added to only when attachToParent is
   * true, and that case needs a non-null parent.
   */
  @NonNull
  public static ItemGameDetailAssistToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_charge_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a holder only if all eleven ids resolve below rootView and rootView is a LinearLayout.
   */
  @NonNull
  public static ItemGameDetailAssistToolBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Any null lookup breaks to the throw with id set to that lookup's value, so the message names
    // the first absent view in this order.
    missingId: {
      id = R.id.checked;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.chip;
      FrameLayout labelFrame = ViewBindings.findChildViewById(rootView, id);
      if (labelFrame == null) {
        break missingId;
      }

      id = R.id.month_navigation_fragment_toggle;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131297313;
      FrameLayout topStartTopEndHolderLayout = ViewBindings.findChildViewById(rootView, id);
      if (topStartTopEndHolderLayout == null) {
        break missingId;
      }

      id = 2131297314;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = 2131298093;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = 2131298094;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = 2131298096;
      TextView priceText2 = ViewBindings.findChildViewById(rootView, id);
      if (priceText2 == null) {
        break missingId;
      }

      // This lookup and the next two are typed as plain View, so any view class carrying the id
      // satisfies them.
      id = 2131298289;
      View topEndBadge = ViewBindings.findChildViewById(rootView, id);
      if (topEndBadge == null) {
        break missingId;
      }

      id = R.id.speedItemDividerTop;
      View topEndBadge2 = ViewBindings.findChildViewById(rootView, id);
      if (topEndBadge2 == null) {
        break missingId;
      }

      id = 2131298292;
      View topStartBadge = ViewBindings.findChildViewById(rootView, id);
      if (topStartBadge == null) {
        break missingId;
      }

      // Reached only after every lookup succeeds; the cast then throws if the root is not a
      // LinearLayout.
      return new ItemGameDetailAssistToolBinding((LinearLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

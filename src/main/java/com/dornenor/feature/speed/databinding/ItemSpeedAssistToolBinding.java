/*
 * Wraps an item layout whose LinearLayout root is the only view the holder keeps. inflate builds
 * the tree and hands it to bind. bind casts the root first and then checks that two required child
 * ids exist, throwing an exception that names the first one missing.
 */
package com.dornenor.feature.speed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dornenor.speedclient.R;

public final class ItemSpeedAssistToolBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public ItemSpeedAssistToolBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpeedAssistToolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true.
   */
  @NonNull
  public static ItemSpeedAssistToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.material_chip_input_combo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpeedAssistToolBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The cast comes before any lookup. A root that is not a LinearLayout therefore throws
      // ClassCastException here, and no missing-view message is produced.
      LinearLayout root = (LinearLayout) rootView;

      id = 2131298092;
      TextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      // Typed as plain View, so any view class with this id passes the check.
      id = 2131298291;
      View topTagTopEndHolderLayout = ViewBindings.findChildViewById(rootView, id);
      if (topTagTopEndHolderLayout == null) {
        break missingId;
      }

      // Returns the root that was already cast above; the two children are only checked, not
      // stored.
      return new ItemSpeedAssistToolBinding(root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

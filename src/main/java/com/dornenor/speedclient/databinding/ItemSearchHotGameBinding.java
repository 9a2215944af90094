/*
 * View binding of item_search_hot_game (one hot game on the search screen), written as the
 * view-binding generator would write it.
 */
package com.dornenor.speedclient.databinding;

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

/**
 * Binds one hot-game item of the search screen: six child views found once by bind and held as
 * typed fields, under a LinearLayout root.
 */
public final class ItemSearchHotGameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvArea;

  @NonNull
  public final TextView tvAction;

  /**
   * Like btnAreaSelect, this is a TextView rather than a Button, so clicks and labels are set
   * through the TextView API.
   */
  @NonNull
  public final TextView btnDownload;

  @NonNull
  public final TextView btnAreaSelect;

  /**
   * Called only by bind after each view was found, so no field is null.
   */
  private ItemSearchHotGameBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon, @NonNull TextView tvName, @NonNull TextView tvArea, @NonNull TextView tvAction, @NonNull TextView btnDownload, @NonNull TextView btnAreaSelect) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
    this.tvArea = tvArea;
    this.tvAction = tvAction;
    this.btnDownload = btnDownload;
    this.btnAreaSelect = btnAreaSelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchHotGameBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchHotGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent provide layout params without attaching; the next step attaches by
    // hand and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_search_hot_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchHotGameBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The six lookups run in field order. For example, with tvArea absent the search stops
      // there, and id keeps R.id.tvArea for the message.
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvArea;
      TextView tvArea = ViewBindings.findChildViewById(rootView, id);
      if (tvArea == null) {
        break missingId;
      }

      id = R.id.tvAction;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.btnDownload;
      TextView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btnAreaSelect;
      TextView btnAreaSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnAreaSelect == null) {
        break missingId;
      }

      // The cast requires the item's root view to be a LinearLayout.
      return new ItemSearchHotGameBinding((LinearLayout) rootView, ivIcon, tvName, tvArea, tvAction, btnDownload, btnAreaSelect);
    }
    // getResourceName gives the failed id as package:id/name, so the message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so no caller gets a binding with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

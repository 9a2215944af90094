/*
 * View binding of item_game_library_game (one game of the game library grid), written as the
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
 * Exposes one game item's thirteen child views as typed fields, found once by bind. The private
 * constructor leaves bind, or the inflate methods that call it, as the only way to get an
 * instance.
 */
public final class ItemGameLibraryGameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so only plain View methods such as visibility or background apply to it
   * without a cast.
   */
  @NonNull
  public final View viewAvatarBg;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivBadge;

  @NonNull
  public final ImageView ivMark;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvFree;

  @NonNull
  public final TextView tvReady;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTag;

  @NonNull
  public final TextView tvAction;

  /**
   * The three btn fields are TextViews, not Buttons, so click listeners and labels go through the
   * TextView API.
   */
  @NonNull
  public final TextView btnDownload;

  @NonNull
  public final TextView btnAreaSelect;

  @NonNull
  public final TextView btnEnter;

  /**
   * Receives views already checked by bind, which is why every field can be declared non-null.
   */
  private ItemGameLibraryGameBinding(@NonNull LinearLayout rootView, @NonNull View viewAvatarBg, @NonNull ImageView ivIcon, @NonNull ImageView ivBadge, @NonNull ImageView ivMark, @NonNull TextView tvName, @NonNull TextView tvFree, @NonNull TextView tvReady, @NonNull TextView tvStatus, @NonNull TextView tvTag, @NonNull TextView tvAction, @NonNull TextView btnDownload, @NonNull TextView btnAreaSelect, @NonNull TextView btnEnter) {
    this.rootView = rootView;
    this.viewAvatarBg = viewAvatarBg;
    this.ivIcon = ivIcon;
    this.ivBadge = ivBadge;
    this.ivMark = ivMark;
    this.tvName = tvName;
    this.tvFree = tvFree;
    this.tvReady = tvReady;
    this.tvStatus = tvStatus;
    this.tvTag = tvTag;
    this.tvAction = tvAction;
    this.btnDownload = btnDownload;
    this.btnAreaSelect = btnAreaSelect;
    this.btnEnter = btnEnter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGameLibraryGameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays unattached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGameLibraryGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false still lets parent supply the root's layout params. Attaching is done by
    // hand next, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_game_library_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end in bind, so a layout missing any of the thirteen views fails here
    // with the exception bind throws.
    return bind(root);
  }

  @NonNull
  public static ItemGameLibraryGameBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookups run in field order and stop at the first miss. For instance, if ivBadge is
      // absent, the views after it are never searched, and the error names ivBadge even when later
      // views are also absent.
      id = R.id.viewAvatarBg;
      View viewAvatarBg = ViewBindings.findChildViewById(rootView, id);
      if (viewAvatarBg == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivBadge;
      ImageView ivBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivBadge == null) {
        break missingId;
      }

      id = R.id.ivMark;
      ImageView ivMark = ViewBindings.findChildViewById(rootView, id);
      if (ivMark == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvFree;
      TextView tvFree = ViewBindings.findChildViewById(rootView, id);
      if (tvFree == null) {
        break missingId;
      }

      id = R.id.tvReady;
      TextView tvReady = ViewBindings.findChildViewById(rootView, id);
      if (tvReady == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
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

      id = R.id.btnEnter;
      TextView btnEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the cast requires the layout root to be
      // a LinearLayout, or it throws ClassCastException.
      return new ItemGameLibraryGameBinding((LinearLayout) rootView, viewAvatarBg, ivIcon, ivBadge, ivMark, tvName, tvFree, tvReady, tvStatus, tvTag, tvAction, btnDownload, btnAreaSelect, btnEnter);
    }
    // id still holds the failed lookup's id, which getResourceName turns into a package:id/name
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers never receive a half-filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

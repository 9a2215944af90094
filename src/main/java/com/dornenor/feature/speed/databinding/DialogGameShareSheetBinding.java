/*
 * View binding of dialog_game_share_sheet (the intro page's share sheet), written as the
 * view-binding generator writes it: inflate/bind look up every view the sheet reads by id and fail
 * naming the first one missing.
 */
package com.dornenor.feature.speed.databinding;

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
import com.dornenor.feature.speed.R;

/**
 * Holds the share sheet's LinearLayout root and eight child views, each found once by bind, so
 * callers read fields instead of repeating findViewById; instances come only from bind, called
 * directly or through inflate.
 */
public final class DialogGameShareSheetBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot, typed as LinearLayout because bind casts the root
   * to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivShareGameIcon;

  @NonNull
  public final TextView tvShareGameName;

  @NonNull
  public final TextView tvShareGameSummary;

  @NonNull
  public final TextView btnShareWechat;

  @NonNull
  public final TextView btnShareMoments;

  @NonNull
  public final TextView btnShareSave;

  @NonNull
  public final TextView btnShareCopy;

  @NonNull
  public final TextView btnShareCancel;

  /**
   * Private, so every field is filled from one successful run of bind and none is left unset.
   */
  private DialogGameShareSheetBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivShareGameIcon, @NonNull TextView tvShareGameName, @NonNull TextView tvShareGameSummary, @NonNull TextView btnShareWechat, @NonNull TextView btnShareMoments, @NonNull TextView btnShareSave, @NonNull TextView btnShareCopy, @NonNull TextView btnShareCancel) {
    this.rootView = rootView;
    this.ivShareGameIcon = ivShareGameIcon;
    this.tvShareGameName = tvShareGameName;
    this.tvShareGameSummary = tvShareGameSummary;
    this.btnShareWechat = btnShareWechat;
    this.btnShareMoments = btnShareMoments;
    this.btnShareSave = btnShareSave;
    this.btnShareCopy = btnShareCopy;
    this.btnShareCancel = btnShareCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attach, so the layout root's own layout_ attributes produce no
   * LayoutParams and the returned view is detached.
   */
  @NonNull
  public static DialogGameShareSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGameShareSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams for the root. Attaching is
    // done by hand below, so when attachToParent is true the parent must not be null or addView
    // throws.
    View root = inflater.inflate(R.layout.dialog_game_share_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGameShareSheetBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so a break leaves id holding exactly the absent
    // view's id and skips all later lookups.
    missingId: {
      id = R.id.iv_share_game_icon;
      // The generic result is cast to the declared type on assignment, so a view with this id but
      // of another class throws ClassCastException instead of giving null.
      ImageView ivShareGameIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivShareGameIcon == null) {
        break missingId;
      }

      id = R.id.tv_share_game_name;
      TextView tvShareGameName = ViewBindings.findChildViewById(rootView, id);
      if (tvShareGameName == null) {
        break missingId;
      }

      id = R.id.tv_share_game_summary;
      TextView tvShareGameSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvShareGameSummary == null) {
        break missingId;
      }

      id = R.id.btn_share_wechat;
      TextView btnShareWechat = ViewBindings.findChildViewById(rootView, id);
      if (btnShareWechat == null) {
        break missingId;
      }

      id = R.id.btn_share_moments;
      TextView btnShareMoments = ViewBindings.findChildViewById(rootView, id);
      if (btnShareMoments == null) {
        break missingId;
      }

      id = R.id.btn_share_save;
      TextView btnShareSave = ViewBindings.findChildViewById(rootView, id);
      if (btnShareSave == null) {
        break missingId;
      }

      id = R.id.btn_share_copy;
      TextView btnShareCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnShareCopy == null) {
        break missingId;
      }

      id = R.id.btn_share_cancel;
      TextView btnShareCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnShareCancel == null) {
        break missingId;
      }

      // The root cast runs only after all eight lookups succeed; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new DialogGameShareSheetBinding((LinearLayout) rootView, ivShareGameIcon, tvShareGameName, tvShareGameSummary, btnShareWechat, btnShareMoments, btnShareSave, btnShareCopy, btnShareCancel);
    }
    // Reached only by a break. getResourceName gives the full package:id/entry name, for example
    // one ending in id/btn_share_save when that view is the first missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * View binding of activity_permission (the privacy consent screen), written as the view-binding
 * generator would write it: one final field for each view with an id that the screen reads.
 */
package com.dornenor.speedclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dornenor.speedclient.R;

/**
 * Caches the FrameLayout root and eight descendant views (text, container and scroll views) so the
 * screen sets text and listeners through fields; only bind builds an instance.
 */
public final class ActivityPermissionBinding implements ViewBinding {
  /**
   * Exposed only by getRoot; its FrameLayout type matches the cast done in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final LinearLayout layoutDialog;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; bind passes the views in field order, after each one has passed its null check.
   */
  private ActivityPermissionBinding(@NonNull FrameLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnConfirm, @NonNull LinearLayout layoutButtons,
      @NonNull LinearLayout layoutContent, @NonNull LinearLayout layoutDialog,
      @NonNull ScrollView scrollContent, @NonNull TextView tvAgreement,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.layoutButtons = layoutButtons;
    this.layoutContent = layoutContent;
    this.layoutDialog = layoutDialog;
    this.scrollContent = scrollContent;
    this.tvAgreement = tvAgreement;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the same root object that was given to bind.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attach: it delegates with null and false.
   */
  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater itself never attaches, so this call returns the layout root, and
    // both paths end in bind on that same root.
    View root = inflater.inflate(R.layout.activity_permission, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and stop at the first miss. If both btnCancel and tvTitle are
    // absent, id stays R.id.btnCancel and only that name is reported.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.layoutButtons;
      // Containers are checked the same way as text views, so layoutButtons must really be a
      // LinearLayout or the assignment throws ClassCastException.
      LinearLayout layoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtons == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layoutDialog;
      LinearLayout layoutDialog = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialog == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityPermissionBinding((FrameLayout) rootView, btnCancel, btnConfirm,
          layoutButtons, layoutContent, layoutDialog, scrollContent, tvAgreement, tvTitle);
    }
    // Each break follows an assignment to id, so id is set on every path that reaches here.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout missing any of the eight views surfaces to callers as a NullPointerException whose
    // message carries the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

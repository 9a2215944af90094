/*
 * Builds or wraps the person-info layout and keeps the back icon, avatar, name, nickname, phone,
 * VIP and package views in final fields. The inflate overloads always hand the new tree to bind.
 * bind tries eleven ids in a fixed order and throws NullPointerException with the resource name of
 * the first one it cannot find. A LinearLayout root is required, since bind casts it once every
 * lookup has succeeded.
 */
package com.dornenor.feature.mine.databinding;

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

import com.dornenor.feature.mine.R;

/**
 * Binds R.layout.activity_person_info under the names PersonInfoActivity reads. All fields are
 * non-null once bind returns.
 */
public final class ActivityPersonInfoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from the view with id personInfoBack.
   */
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final LinearLayout layoutPersonalDetails;

  @NonNull
  public final LinearLayout layoutSettings;

  @NonNull
  public final TextView tvDisplayName;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final View viewPhoneBound;

  @NonNull
  public final ImageView ivVipBadge;

  @NonNull
  public final TextView tvVipPackage;

  @NonNull
  public final TextView tvPackageStatus;

  @NonNull
  public final ImageView ivAvatar;

  /**
   * Arguments are assigned by position, so a caller must pass them in this order. Several share a
   * type (TextView, ImageView, LinearLayout), and swapping two of them would compile yet bind the
   * wrong views.
   */
  public ActivityPersonInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack, @NonNull LinearLayout layoutPersonalDetails, @NonNull LinearLayout layoutSettings, @NonNull TextView tvDisplayName, @NonNull TextView tvNickname, @NonNull TextView tvPhone, @NonNull View viewPhoneBound, @NonNull ImageView ivVipBadge, @NonNull TextView tvVipPackage, @NonNull TextView tvPackageStatus, @NonNull ImageView ivAvatar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.layoutPersonalDetails = layoutPersonalDetails;
    this.layoutSettings = layoutSettings;
    this.tvDisplayName = tvDisplayName;
    this.tvNickname = tvNickname;
    this.tvPhone = tvPhone;
    this.viewPhoneBound = viewPhoneBound;
    this.ivVipBadge = ivVipBadge;
    this.tvVipPackage = tvVipPackage;
    this.tvPackageStatus = tvPackageStatus;
    this.ivAvatar = ivAvatar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPersonInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent for layout params and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached even when attachToParent is true, so parent only provides layout params
    // and the addView below performs the single attach.
    View root = inflater.inflate(R.layout.activity_person_info, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent makes this throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPersonInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // The back icon is looked up first, so a layout missing it reports personInfoBack even if
      // later ids are also absent.
      id = R.id.personInfoBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.layoutPersonalDetails;
      LinearLayout layoutPersonalDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutPersonalDetails == null) {
        break missingId;
      }

      id = R.id.layoutSettings;
      LinearLayout layoutSettings = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettings == null) {
        break missingId;
      }

      id = R.id.tvDisplayName;
      TextView tvDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplayName == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvPhone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.viewPhoneBound;
      // Typed as plain View, so any widget under this id passes. The other lookups assign to
      // narrower types, and a view of the wrong class there throws ClassCastException at the
      // assignment instead of a missing-view error.
      View viewPhoneBound = ViewBindings.findChildViewById(rootView, id);
      if (viewPhoneBound == null) {
        break missingId;
      }

      id = R.id.ivVipBadge;
      ImageView ivVipBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivVipBadge == null) {
        break missingId;
      }

      id = R.id.tvVipPackage;
      TextView tvVipPackage = ViewBindings.findChildViewById(rootView, id);
      if (tvVipPackage == null) {
        break missingId;
      }

      id = R.id.tvPackageStatus;
      TextView tvPackageStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageStatus == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only here, after all eleven views are found; another root
      // type would throw ClassCastException.
      return new ActivityPersonInfoBinding((LinearLayout) rootView, btnBack, layoutPersonalDetails, layoutSettings, tvDisplayName, tvNickname, tvPhone, viewPhoneBound, ivVipBadge, tvVipPackage, tvPackageStatus, ivAvatar);
    }
    // id holds the lookup that broke out; if tvPhone were missing, the message would name the
    // resource entry of R.id.tvPhone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package com.dornenor.feature.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dornenor.feature.mine.R;

/**
 * Binds R.layout.fragment_mine. All fields are non-null once bind returns.
 */
public final class FragmentMineBinding implements ViewBinding {
  @NonNull
  public final SwipeRefreshLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final LinearLayout profileRow;

  @NonNull
  public final LinearLayout orderRow;

  @NonNull
  public final LinearLayout couponRow;

  @NonNull
  public final LinearLayout favoriteRow;

  @NonNull
  public final LinearLayout settingsRow;

  @NonNull
  public final RelativeLayout headerLayout;

  /**
   * This is the same object as rootView: the layout root itself is cast to SwipeRefreshLayout.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * Filled from the view with id mineNicknameText.
   */
  @NonNull
  public final TextView nicknameText;

  @NonNull
  public final TextView levelText;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final TextView couponCountText;

  @NonNull
  public final TextView favoriteCountText;

  public FragmentMineBinding(@NonNull SwipeRefreshLayout rootView, @NonNull ImageView avatarImage,
      @NonNull LinearLayout profileRow, @NonNull LinearLayout orderRow,
      @NonNull LinearLayout couponRow, @NonNull LinearLayout favoriteRow,
      @NonNull LinearLayout settingsRow, @NonNull RelativeLayout headerLayout,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull TextView nicknameText,
      @NonNull TextView levelText, @NonNull TextView balanceText,
      @NonNull TextView couponCountText, @NonNull TextView favoriteCountText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.profileRow = profileRow;
    this.orderRow = orderRow;
    this.couponRow = couponRow;
    this.favoriteRow = favoriteRow;
    this.settingsRow = settingsRow;
    this.headerLayout = headerLayout;
    this.refreshLayout = refreshLayout;
    this.nicknameText = nicknameText;
    this.levelText = levelText;
    this.balanceText = balanceText;
    this.couponCountText = couponCountText;
    this.favoriteCountText = favoriteCountText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the inflater returns the layout root. A non-null parent still
    // supplies the layout params.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Each break leaves id at the first required ID that was not found. Lookups run in the order
    // written.
    missingId: {
      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.profileRow;
      LinearLayout profileRow = ViewBindings.findChildViewById(rootView, id);
      if (profileRow == null) {
        break missingId;
      }

      id = R.id.orderRow;
      LinearLayout orderRow = ViewBindings.findChildViewById(rootView, id);
      if (orderRow == null) {
        break missingId;
      }

      id = R.id.couponRow;
      LinearLayout couponRow = ViewBindings.findChildViewById(rootView, id);
      if (couponRow == null) {
        break missingId;
      }

      id = R.id.favoriteRow;
      LinearLayout favoriteRow = ViewBindings.findChildViewById(rootView, id);
      if (favoriteRow == null) {
        break missingId;
      }

      id = R.id.settingsRow;
      LinearLayout settingsRow = ViewBindings.findChildViewById(rootView, id);
      if (settingsRow == null) {
        break missingId;
      }

      // quickEntryRow goes into no field. It is required only so that a layout without it makes
      // bind throw.
      id = R.id.quickEntryRow;
      LinearLayout quickEntryRow = ViewBindings.findChildViewById(rootView, id);
      if (quickEntryRow == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // The cast sits between the checks. A root that is not a SwipeRefreshLayout throws
      // ClassCastException here, so a missing text view further down would go unreported.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.mineNicknameText;
      TextView nicknameText = ViewBindings.findChildViewById(rootView, id);
      if (nicknameText == null) {
        break missingId;
      }

      id = R.id.levelText;
      TextView levelText = ViewBindings.findChildViewById(rootView, id);
      if (levelText == null) {
        break missingId;
      }

      id = R.id.balanceText;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.couponCountText;
      TextView couponCountText = ViewBindings.findChildViewById(rootView, id);
      if (couponCountText == null) {
        break missingId;
      }

      id = R.id.favoriteCountText;
      TextView favoriteCountText = ViewBindings.findChildViewById(rootView, id);
      if (favoriteCountText == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as refreshLayout from the earlier
      // cast.
      return new FragmentMineBinding((SwipeRefreshLayout) rootView, avatarImage, profileRow,
          orderRow, couponRow, favoriteRow, settingsRow, headerLayout, refreshLayout, nicknameText,
          levelText, balanceText, couponCountText, favoriteCountText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates or wraps the mine-tab layout, whose root is a SwipeRefreshLayout, and exposes its
 * profile, login, VIP, quick-entry and menu views as final fields. Both inflate overloads end in
 * bind. bind first checks eight views one by one, each with its own throw, then thirteen more
 * inside a labelled block that breaks to a shared throw. Either way the first missing id is
 * reported by resource name, and every field is non-null on return.
 */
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

public final class FragmentMineBinding implements ViewBinding {
  @NonNull
  public final SwipeRefreshLayout rootView;

  /**
   * Comes from the first lookup in bind, so a layout without it fails before any other view is
   * checked.
   */
  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final LinearLayout llQuickAccount;

  @NonNull
  public final LinearLayout llQuickRedeem;

  @NonNull
  public final LinearLayout llQuickSupport;

  @NonNull
  public final LinearLayout llQuickDrop;

  @NonNull
  public final TextView tvVipOpen;

  @NonNull
  public final LinearLayout llLogin;

  /**
   * Declared as plain View, so the layout may use any widget under this id.
   */
  @NonNull
  public final View scrollContent;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout llProfileRow;

  @NonNull
  public final LinearLayout llNotice;

  @NonNull
  public final LinearLayout llSuggest;

  @NonNull
  public final LinearLayout llAbout;

  /**
   * rlSet is held as a LinearLayout; the view under that id must be one, or bind fails with
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout rlSet;

  /**
   * llMemberContent is a RelativeLayout, unlike the other ll-prefixed fields.
   */
  @NonNull
  public final RelativeLayout llMemberContent;

  /**
   * Holds the root itself rather than a child found by id, so it cannot be missing from the
   * layout.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Filled from the view with id mineNicknameText, not from an id named tvNickname.
   */
  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvVipTitle;

  @NonNull
  public final TextView tvVipDesc;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvVipBadge;

  /**
   * Parameters follow neither the field order nor the lookup order: the views checked first in
   * bind come last here, after tvVipBadge. Assignment is positional, and with many TextView and
   * LinearLayout parameters a reordered call compiles yet binds the wrong views.
   */
  public FragmentMineBinding(@NonNull SwipeRefreshLayout rootView, @NonNull ImageView ivAvatar,
      @NonNull LinearLayout llProfileRow, @NonNull LinearLayout llNotice,
      @NonNull LinearLayout llSuggest, @NonNull LinearLayout llAbout,
      @NonNull LinearLayout rlSet, @NonNull RelativeLayout llMemberContent,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvNickname,
      @NonNull TextView tvVipTitle, @NonNull TextView tvVipDesc,
      @NonNull TextView tvVersion, @NonNull TextView tvVipBadge, @NonNull TextView tvLogin, @NonNull LinearLayout llQuickAccount, @NonNull LinearLayout llQuickRedeem, @NonNull LinearLayout llQuickSupport, @NonNull LinearLayout llQuickDrop, @NonNull TextView tvVipOpen, @NonNull LinearLayout llLogin, @NonNull View scrollContent) {
    this.rootView = rootView;
    this.tvLogin = tvLogin;
    this.llQuickAccount = llQuickAccount;
    this.llQuickRedeem = llQuickRedeem;
    this.llQuickSupport = llQuickSupport;
    this.llQuickDrop = llQuickDrop;
    this.tvVipOpen = tvVipOpen;
    this.llLogin = llLogin;
    this.scrollContent = scrollContent;
    this.ivAvatar = ivAvatar;
    this.llProfileRow = llProfileRow;
    this.llNotice = llNotice;
    this.llSuggest = llSuggest;
    this.llAbout = llAbout;
    this.rlSet = rlSet;
    this.llMemberContent = llMemberContent;
    this.swipeRefresh = swipeRefresh;
    this.tvNickname = tvNickname;
    this.tvVipTitle = tvVipTitle;
    this.tvVipDesc = tvVipDesc;
    this.tvVersion = tvVersion;
    this.tvVipBadge = tvVipBadge;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no container layout params and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the SwipeRefreshLayout root is returned; parent only lends layout
    // params.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // These first eight lookups sit outside the labelled block and throw at once, so any of them
    // missing is reported before any id checked in the block.
    TextView tvLogin = ViewBindings.findChildViewById(rootView, R.id.tvLogin);
    if (tvLogin == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tvLogin)));
    }
    // All four quick-entry rows must be LinearLayouts present in the layout; a missing one stops
    // bind with its own message.
    LinearLayout llQuickAccount = ViewBindings.findChildViewById(rootView, R.id.llQuickAccount);
    if (llQuickAccount == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.llQuickAccount)));
    }
    LinearLayout llQuickRedeem = ViewBindings.findChildViewById(rootView, R.id.llQuickRedeem);
    if (llQuickRedeem == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.llQuickRedeem)));
    }
    LinearLayout llQuickSupport = ViewBindings.findChildViewById(rootView, R.id.llQuickSupport);
    if (llQuickSupport == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.llQuickSupport)));
    }
    LinearLayout llQuickDrop = ViewBindings.findChildViewById(rootView, R.id.llQuickDrop);
    if (llQuickDrop == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.llQuickDrop)));
    }
    TextView tvVipOpen = ViewBindings.findChildViewById(rootView, R.id.tvVipOpen);
    if (tvVipOpen == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tvVipOpen)));
    }
    LinearLayout llLogin = ViewBindings.findChildViewById(rootView, R.id.llLogin);
    if (llLogin == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.llLogin)));
    }
    View scrollContent = ViewBindings.findChildViewById(rootView, R.id.scrollContent);
    if (scrollContent == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.scrollContent)));
    }
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Inside the block each lookup stores its id in id first, so a break leaves id naming the view
    // that failed.
    missingId: {
      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.llProfileRow;
      LinearLayout llProfileRow = ViewBindings.findChildViewById(rootView, id);
      if (llProfileRow == null) {
        break missingId;
      }

      id = R.id.llNotice;
      LinearLayout llNotice = ViewBindings.findChildViewById(rootView, id);
      if (llNotice == null) {
        break missingId;
      }

      id = R.id.llSuggest;
      LinearLayout llSuggest = ViewBindings.findChildViewById(rootView, id);
      if (llSuggest == null) {
        break missingId;
      }

      id = R.id.llAbout;
      LinearLayout llAbout = ViewBindings.findChildViewById(rootView, id);
      if (llAbout == null) {
        break missingId;
      }

      id = R.id.rlSet;
      LinearLayout rlSet = ViewBindings.findChildViewById(rootView, id);
      if (rlSet == null) {
        break missingId;
      }

      // quickEntryRow is required here like the others: bind fails if it is missing.
      id = R.id.quickEntryRow;
      LinearLayout quickEntryRow = ViewBindings.findChildViewById(rootView, id);
      if (quickEntryRow == null) {
        break missingId;
      }

      id = R.id.llMemberContent;
      RelativeLayout llMemberContent = ViewBindings.findChildViewById(rootView, id);
      if (llMemberContent == null) {
        break missingId;
      }

      // The root is cast before the last five lookups, so a root of another type throws
      // ClassCastException even if mineNicknameText or a later view is missing.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.mineNicknameText;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvVipTitle;
      TextView tvVipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVipTitle == null) {
        break missingId;
      }

      id = R.id.tvVipDesc;
      TextView tvVipDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvVipDesc == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tvVipBadge;
      TextView tvVipBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvVipBadge == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as swipeRefresh from the earlier
      // cast.
      return new FragmentMineBinding((SwipeRefreshLayout) rootView, ivAvatar, llProfileRow,
          llNotice, llSuggest, llAbout, rlSet, llMemberContent, swipeRefresh, tvNickname,
          tvVipTitle, tvVipDesc, tvVersion, tvVipBadge, tvLogin, llQuickAccount, llQuickRedeem, llQuickSupport, llQuickDrop, tvVipOpen, llLogin, scrollContent);
    }
    // Only the labelled block reaches this shared throw. If tvVersion were missing, id would be
    // R.id.tvVersion and the message would end with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

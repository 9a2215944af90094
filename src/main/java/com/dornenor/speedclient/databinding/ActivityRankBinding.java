/*
 * View binding of activity_rank (the leaderboard screen), written as the view-binding generator
 * would write it: one final field for each view with an id that RankActivity reads.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dornenor.speedclient.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds the leaderboard's LinearLayout root and nine descendants, including a RecyclerView, a
 * SwipeRefreshLayout and a material TabLayout; every field is final and set once by bind.
 */
public final class ActivityRankBinding implements ViewBinding {
  /**
   * getRoot returns this as a LinearLayout, and bind's cast enforces that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView rankImage;

  /**
   * Only the view is held here; nothing in this class sets its adapter or layout manager.
   */
  @NonNull
  public final RecyclerView rankList;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout tabContainer;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView titleText;

  /**
   * Private; arguments follow field order, and each value comes from a lookup that already passed
   * its null check.
   */
  private ActivityRankBinding(@NonNull LinearLayout rootView, @NonNull TextView countText, @NonNull TextView emptyText, @NonNull LinearLayout headerLayout, @NonNull ImageView rankImage, @NonNull RecyclerView rankList, @NonNull SwipeRefreshLayout refreshLayout, @NonNull LinearLayout tabContainer, @NonNull TabLayout tabLayout, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.countText = countText;
    this.emptyText = emptyText;
    this.headerLayout = headerLayout;
    this.rankImage = rankImage;
    this.rankList = rankList;
    this.refreshLayout = refreshLayout;
    this.tabContainer = tabContainer;
    this.tabLayout = tabLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach, so the root's layout_ attributes yield no
   * LayoutParams until it is added somewhere.
   */
  @NonNull
  public static ActivityRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false still returns the layout root, not the
    // parent, so bind always receives the right view.
    View root = inflater.inflate(R.layout.activity_rank, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; with attachToParent true and parent null this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRankBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is a single exit for every miss: a break jumps past the return to the
    // error code, with id naming the view that failed.
    missingId: {
      id = R.id.countText;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.rankImage;
      ImageView rankImage = ViewBindings.findChildViewById(rootView, id);
      if (rankImage == null) {
        break missingId;
      }

      id = R.id.rankList;
      RecyclerView rankList = ViewBindings.findChildViewById(rootView, id);
      if (rankList == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      // The declared type must match the layout: findChildViewById is generic, so a view of
      // another class under this id throws ClassCastException on assignment.
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tabContainer;
      LinearLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all nine views were found; the cast of the root to LinearLayout happens
      // last.
      return new ActivityRankBinding((LinearLayout) rootView, countText, emptyText, headerLayout, rankImage, rankList, refreshLayout, tabContainer, tabLayout, titleText);
    }
    // Example: if countText was found but emptyText is missing, id is R.id.emptyText and the
    // message ends with id/emptyText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Builds a holder of typed references to the fifteen views of one list-screen layout, so callers
 * can reach them without repeated lookups. A caller either calls inflate, which inflates the
 * layout, optionally adds it to a parent and passes the tree to bind, or calls bind directly on a
 * tree it already has. bind looks up each required view in a fixed order. It then either builds
 * the holder from every view it found or throws an exception that names the first view it could
 * not find. The holder stores references only: it creates no views and keeps no other state.
 */
package com.dornenor.feature.speed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dornenor.speedclient.R;

public final class FragmentSpeedListBinding implements ViewBinding {
  /**
   * Top of the inflated tree and the view that getRoot returns; bind fills it by casting the view
   * it was given to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final FrameLayout bannerFrame;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView secondRecyclerView;

  @NonNull
  public final RelativeLayout emptyLayout;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView countText;

  /**
   * Stores each reference as given. bind is the usual caller and passes only views it has already
   * checked to be non-null, which is what lets every field carry NonNull.
   */
  public FragmentSpeedListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frameContainer, @NonNull NestedScrollView scrollView,
      @NonNull LinearLayout contentLayout, @NonNull LinearLayout headerLayout,
      @NonNull FrameLayout bannerFrame, @NonNull LinearLayout footerLayout,
      @NonNull RecyclerView recyclerView, @NonNull RecyclerView secondRecyclerView,
      @NonNull RelativeLayout emptyLayout, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView statusText,
      @NonNull TextView countText) {
    this.rootView = rootView;
    this.frameContainer = frameContainer;
    this.scrollView = scrollView;
    this.contentLayout = contentLayout;
    this.headerLayout = headerLayout;
    this.bannerFrame = bannerFrame;
    this.footerLayout = footerLayout;
    this.recyclerView = recyclerView;
    this.secondRecyclerView = secondRecyclerView;
    this.emptyLayout = emptyLayout;
    this.refreshLayout = refreshLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.statusText = statusText;
    this.countText = countText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attaching, so the layout parameters declared on the layout's own
   * root are not resolved against any container.
   */
  @NonNull
  public static FragmentSpeedListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the inflater never adds the view itself, while parent
   * still supplies the layout parameters. The view is added afterwards only when attachToParent is
   * true, and that case calls addView on parent, so parent must then be non-null.
   */
  @NonNull
  public static FragmentSpeedListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_speed_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Succeeds only when every required id resolves to a view below rootView and rootView itself is
   * a LinearLayout. Otherwise it throws either the missing-view exception or a ClassCastException
   * from the final cast.
   */
  @NonNull
  public static FragmentSpeedListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A null from any lookup breaks out of this block, which skips the return and reaches the
    // throw with id still holding the failed lookup's value. Later lookups never run, so only the
    // first missing view is ever reported.
    missingId: {
      id = R.id.speedFrameContainer;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      // For example, if the frame was found but this lookup returns null, id keeps this value and
      // the message names this view, not the frame.
      id = R.id.speedScrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.speedScrollContent;
      LinearLayout scrollViewContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewContent == null) {
        break missingId;
      }

      id = R.id.speedContentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.firstLinearLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.speedBannerFrame;
      FrameLayout bannerFrame = ViewBindings.findChildViewById(rootView, id);
      if (bannerFrame == null) {
        break missingId;
      }

      id = R.id.speedFooterLayout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.speedRecyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.speedHotRecyclerView;
      RecyclerView secondRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (secondRecyclerView == null) {
        break missingId;
      }

      id = R.id.speedEmptyLayout;
      RelativeLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.speedRefreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.speedSearchText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.speedAddText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.tvGameName;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.speedHotTitle;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      // The cast runs only after all fifteen lookups succeed, so a tree that has every child but a
      // different root type fails here with ClassCastException and not with the missing-view
      // message.
      return new FragmentSpeedListBinding((LinearLayout) rootView, frameContainer, scrollView,
          contentLayout, headerLayout, bannerFrame, footerLayout, recyclerView, secondRecyclerView,
          emptyLayout, refreshLayout, titleText, subtitleText, statusText, countText);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

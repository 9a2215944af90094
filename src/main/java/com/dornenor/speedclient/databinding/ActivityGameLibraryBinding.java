package com.dornenor.speedclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;

/**
 * Binds the game library layout. Its root must be a LinearLayout, and every field holds a view
 * that bind found under that root.
 */
public final class ActivityGameLibraryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final FlexboxLayout tagLayout;

  @NonNull
  public final LinearLayout filterLayout;

  @NonNull
  public final LinearLayout sortLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RelativeLayout emptyLayout;

  @NonNull
  public final RecyclerView gameList;

  @NonNull
  public final RecyclerView recentList;

  @NonNull
  public final RecyclerView favoriteList;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final RelativeLayout errorLayout;

  @NonNull
  public final RelativeLayout retryLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final View divider;

  /**
   * Only stores references. Lookup and the missing-view check happen in bind.
   */
  public ActivityGameLibraryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull EditText searchInput,
      @NonNull ImageView searchIcon, @NonNull FlexboxLayout tagLayout,
      @NonNull LinearLayout filterLayout, @NonNull LinearLayout sortLayout,
      @NonNull ScrollView scrollView, @NonNull RelativeLayout emptyLayout,
      @NonNull RecyclerView gameList, @NonNull RecyclerView recentList,
      @NonNull RecyclerView favoriteList, @NonNull RelativeLayout loadingLayout,
      @NonNull RelativeLayout errorLayout, @NonNull RelativeLayout retryLayout,
      @NonNull TextView titleText, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull ImageView backIcon, @NonNull TextView hintText, @NonNull TextView countText,
      @NonNull TextView nameText, @NonNull TextView statusText, @NonNull TextView timeText,
      @NonNull TextView sizeText, @NonNull View divider) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.searchInput = searchInput;
    this.searchIcon = searchIcon;
    this.tagLayout = tagLayout;
    this.filterLayout = filterLayout;
    this.sortLayout = sortLayout;
    this.scrollView = scrollView;
    this.emptyLayout = emptyLayout;
    this.gameList = gameList;
    this.recentList = recentList;
    this.favoriteList = favoriteList;
    this.loadingLayout = loadingLayout;
    this.errorLayout = errorLayout;
    this.retryLayout = retryLayout;
    this.titleText = titleText;
    this.refreshLayout = refreshLayout;
    this.backIcon = backIcon;
    this.hintText = hintText;
    this.countText = countText;
    this.nameText = nameText;
    this.statusText = statusText;
    this.timeText = timeText;
    this.sizeText = sizeText;
    this.divider = divider;
  }

  /**
   * Always returns the same root instance that was bound.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root view's own layout parameters from the XML are not applied.
   */
  @NonNull
  public static ActivityGameLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates unattached so that bind runs on the new root. Attaching, if asked for, happens
   * after that.
   */
  @NonNull
  public static ActivityGameLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters for the root here.
    View root = inflater.inflate(2131492905, parent, false);
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks views up in a fixed order and stops at the first that is absent. The root is cast to
   * LinearLayout, so any other root type throws ClassCastException.
   */
  @NonNull
  public static ActivityGameLibraryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = 2131296481;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131296551;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = 2131296636;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = 2131296658;
      ImageView themeswitcher = ViewBindings.findChildViewById(rootView, id);
      if (themeswitcher == null) {
        break missingId;
      }

      id = 2131297362;
      FlexboxLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout == null) {
        break missingId;
      }

      id = 2131297367;
      LinearLayout filterLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterLayout == null) {
        break missingId;
      }

      id = 2131297374;
      LinearLayout sortLayout = ViewBindings.findChildViewById(rootView, id);
      if (sortLayout == null) {
        break missingId;
      }

      id = 2131297375;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131297380;
      RelativeLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = 2131297779;
      RecyclerView gameList = ViewBindings.findChildViewById(rootView, id);
      if (gameList == null) {
        break missingId;
      }

      id = 2131297782;
      RecyclerView recentList = ViewBindings.findChildViewById(rootView, id);
      if (recentList == null) {
        break missingId;
      }

      id = 2131297783;
      RecyclerView favoriteList = ViewBindings.findChildViewById(rootView, id);
      if (favoriteList == null) {
        break missingId;
      }

      id = 2131297818;
      RelativeLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = 2131297822;
      RelativeLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = 2131297824;
      RelativeLayout retryLayout = ViewBindings.findChildViewById(rootView, id);
      if (retryLayout == null) {
        break missingId;
      }

      id = 2131297825;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131298043;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = 2131298158;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = 2131298178;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = 2131298182;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = 2131298183;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = 2131298184;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      id = 2131298199;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = 2131298213;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = 2131298276;
      TextView sizeText = ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      id = 2131298305;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view.
      return new ActivityGameLibraryBinding((LinearLayout) rootView, contentLayout, searchInput,
          searchIcon, tagLayout, filterLayout, sortLayout, scrollView, emptyLayout, gameList,
          recentList, favoriteList, loadingLayout, errorLayout, retryLayout, titleText, refreshLayout,
          backIcon, hintText, countText, nameText, statusText, timeText, sizeText, divider);
    }
    // The failure message names the resource of the first missing view, not every missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * View binding of activity_game_library (the game library / search screen), written as the
 * view-binding generator would write it. The ids are one letter long, so each field is named after
 * what GameLibraryActivity does with its view: historyTitle (id b), contentPanel (c), searchInput
 * (d), browseBack (e), categoryHeader (f), categoryBar (g), historyChips (h), searchEntry (i),
 * loadingPanel (j), searchBar (k), searchHome (l), browseToolbar (m), hotGrid (n), categoryTabs
 * (o), gameGrid (p), searchClear (q), searchBack (r, the search bar's back), searchIcon (s),
 * searchButton (t), swipeRefresh (u, pull-to-refresh), gameCount (v), categoryName (w),
 * clearHistory (x), messageText (y), retryButton (z), searchMark (A), hotTitle (B), title (D),
 * allCategories (E). The layout keeps its number 0x7f0c0029 (R.layout.activity_game_library).
 */
package com.dornenor.speedclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.flexbox.FlexboxLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dornenor.speedclient.R;

public final class ActivityGameLibraryBinding implements ViewBinding {
  /**
   * The layout's root, the same view passed to bind; getRoot returns it with its LinearLayout type
   * kept.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field below is set once in the private constructor and never reassigned;
   * since only bind calls that constructor, every field is non-null in any binding built here.
   */
  @NonNull
  public final TextView historyTitle;

  @NonNull
  public final LinearLayout contentPanel;

  /**
   * The only EditText in the binding; the other text views are plain TextViews.
   */
  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView browseBack;

  @NonNull
  public final LinearLayout categoryHeader;

  @NonNull
  public final LinearLayout categoryBar;

  /**
   * A FlexboxLayout from the flexbox library rather than a platform layout, so inflating the
   * layout needs that library at run time.
   */
  @NonNull
  public final FlexboxLayout historyChips;

  @NonNull
  public final TextView searchEntry;

  @NonNull
  public final LinearLayout loadingPanel;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final LinearLayout searchHome;

  @NonNull
  public final LinearLayout browseToolbar;

  /**
   * hotGrid, categoryTabs and gameGrid are RecyclerViews; the binding sets no adapter or layout
   * manager on any of them.
   */
  @NonNull
  public final RecyclerView hotGrid;

  @NonNull
  public final RecyclerView categoryTabs;

  @NonNull
  public final RecyclerView gameGrid;

  /**
   * searchClear, searchIcon and searchButton are TextViews, not buttons or images, so the layout
   * must declare them as TextView or a subclass.
   */
  @NonNull
  public final TextView searchClear;

  @NonNull
  public final ImageView searchBack;

  @NonNull
  public final TextView searchIcon;

  @NonNull
  public final TextView searchButton;

  /**
   * Found like the others; the binding attaches no refresh listener.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView gameCount;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final TextView clearHistory;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView retryButton;

  @NonNull
  public final TextView searchMark;

  @NonNull
  public final TextView hotTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView allCategories;

  /**
   * Private, so bind is the only way in. The arguments are positional and most are TextViews, so
   * swapping two in the call at the end of bind would still compile but tie fields to the wrong
   * views.
   */
  private ActivityGameLibraryBinding(@NonNull LinearLayout rootView, @NonNull TextView historyTitle, @NonNull LinearLayout contentPanel, @NonNull EditText searchInput, @NonNull ImageView browseBack, @NonNull LinearLayout categoryHeader, @NonNull LinearLayout categoryBar, @NonNull FlexboxLayout historyChips, @NonNull TextView searchEntry, @NonNull LinearLayout loadingPanel, @NonNull LinearLayout searchBar, @NonNull LinearLayout searchHome, @NonNull LinearLayout browseToolbar, @NonNull RecyclerView hotGrid, @NonNull RecyclerView categoryTabs, @NonNull RecyclerView gameGrid, @NonNull TextView searchClear, @NonNull ImageView searchBack, @NonNull TextView searchIcon, @NonNull TextView searchButton, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView gameCount, @NonNull TextView categoryName, @NonNull TextView clearHistory, @NonNull TextView messageText, @NonNull TextView retryButton, @NonNull TextView searchMark, @NonNull TextView hotTitle, @NonNull TextView title, @NonNull TextView allCategories) {
    this.rootView = rootView;
    this.historyTitle = historyTitle;
    this.contentPanel = contentPanel;
    this.searchInput = searchInput;
    this.browseBack = browseBack;
    this.categoryHeader = categoryHeader;
    this.categoryBar = categoryBar;
    this.historyChips = historyChips;
    this.searchEntry = searchEntry;
    this.loadingPanel = loadingPanel;
    this.searchBar = searchBar;
    this.searchHome = searchHome;
    this.browseToolbar = browseToolbar;
    this.hotGrid = hotGrid;
    this.categoryTabs = categoryTabs;
    this.gameGrid = gameGrid;
    this.searchClear = searchClear;
    this.searchBack = searchBack;
    this.searchIcon = searchIcon;
    this.searchButton = searchButton;
    this.swipeRefresh = swipeRefresh;
    this.gameCount = gameCount;
    this.categoryName = categoryName;
    this.clearHistory = clearHistory;
    this.messageText = messageText;
    this.retryButton = retryButton;
    this.searchMark = searchMark;
    this.hotTitle = hotTitle;
    this.title = title;
    this.allCategories = allCategories;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGameLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; with no parent, the root's own layout parameters from the layout
    // are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach false, so the returned view is the layout root itself, not the
    // parent; parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_game_library, parent, false);
    if (attachToParent) {
      // Attaching is done here by hand; attachToParent true with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    // bind then checks the inflated tree, so a layout lacking an id fails here even though
    // inflation succeeded.
    return bind(root);
  }

  /**
   * Works on any already inflated view tree, not only one from inflate; the tree must hold all the
   * ids below with matching view types, and its root must be a LinearLayout.
   */
  @NonNull
  public static ActivityGameLibraryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in a fixed order, b through E, and stop at the first miss, so one call reports
    // only one missing view; for example, if d is absent, b and c are found, id holds R.id.d at
    // the break, and the message names d.
    missingId: {
      id = R.id.b;
      // findChildViewById searches the root's descendants, not the root itself, and its result
      // type comes from the assignment; a view of another class under this id throws
      // ClassCastException here.
      TextView historyTitle = ViewBindings.findChildViewById(rootView, id);
      if (historyTitle == null) {
        break missingId;
      }

      id = R.id.c;
      LinearLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      id = R.id.d;
      // If the view under d is not an EditText, the failure is a ClassCastException here, not the
      // missing-view NullPointerException.
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.e;
      ImageView browseBack = ViewBindings.findChildViewById(rootView, id);
      if (browseBack == null) {
        break missingId;
      }

      id = R.id.f;
      LinearLayout categoryHeader = ViewBindings.findChildViewById(rootView, id);
      if (categoryHeader == null) {
        break missingId;
      }

      id = R.id.g;
      LinearLayout categoryBar = ViewBindings.findChildViewById(rootView, id);
      if (categoryBar == null) {
        break missingId;
      }

      id = R.id.h;
      FlexboxLayout historyChips = ViewBindings.findChildViewById(rootView, id);
      if (historyChips == null) {
        break missingId;
      }

      id = R.id.i;
      TextView searchEntry = ViewBindings.findChildViewById(rootView, id);
      if (searchEntry == null) {
        break missingId;
      }

      id = R.id.j;
      LinearLayout loadingPanel = ViewBindings.findChildViewById(rootView, id);
      if (loadingPanel == null) {
        break missingId;
      }

      id = R.id.k;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.l;
      LinearLayout searchHome = ViewBindings.findChildViewById(rootView, id);
      if (searchHome == null) {
        break missingId;
      }

      id = R.id.m;
      LinearLayout browseToolbar = ViewBindings.findChildViewById(rootView, id);
      if (browseToolbar == null) {
        break missingId;
      }

      id = R.id.n;
      RecyclerView hotGrid = ViewBindings.findChildViewById(rootView, id);
      if (hotGrid == null) {
        break missingId;
      }

      id = R.id.o;
      RecyclerView categoryTabs = ViewBindings.findChildViewById(rootView, id);
      if (categoryTabs == null) {
        break missingId;
      }

      id = R.id.p;
      RecyclerView gameGrid = ViewBindings.findChildViewById(rootView, id);
      if (gameGrid == null) {
        break missingId;
      }

      id = R.id.q;
      TextView searchClear = ViewBindings.findChildViewById(rootView, id);
      if (searchClear == null) {
        break missingId;
      }

      id = R.id.r;
      ImageView searchBack = ViewBindings.findChildViewById(rootView, id);
      if (searchBack == null) {
        break missingId;
      }

      id = R.id.s;
      TextView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.t;
      TextView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.u;
      // Must be a SwipeRefreshLayout or a subclass; a plain layout under u fails the cast.
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.v;
      TextView gameCount = ViewBindings.findChildViewById(rootView, id);
      if (gameCount == null) {
        break missingId;
      }

      id = R.id.w;
      TextView categoryName = ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.x;
      TextView clearHistory = ViewBindings.findChildViewById(rootView, id);
      if (clearHistory == null) {
        break missingId;
      }

      id = R.id.y;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.z;
      TextView retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // The order of these checks decides which id an error names when several views are missing
      // at once.
      id = R.id.A;
      TextView searchMark = ViewBindings.findChildViewById(rootView, id);
      if (searchMark == null) {
        break missingId;
      }

      id = R.id.B;
      TextView hotTitle = ViewBindings.findChildViewById(rootView, id);
      if (hotTitle == null) {
        break missingId;
      }

      id = R.id.D;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The last check; passing it means all twenty-nine child views were found.
      id = R.id.E;
      TextView allCategories = ViewBindings.findChildViewById(rootView, id);
      if (allCategories == null) {
        break missingId;
      }

      // Cast only after every lookup succeeds; a root that is not a LinearLayout throws
      // ClassCastException here, even though all child views were found.
      return new ActivityGameLibraryBinding((LinearLayout) rootView, historyTitle, contentPanel, searchInput, browseBack, categoryHeader, categoryBar, historyChips, searchEntry, loadingPanel, searchBar, searchHome, browseToolbar, hotGrid, categoryTabs, gameGrid, searchClear, searchBack, searchIcon, searchButton, swipeRefresh, gameCount, categoryName, clearHistory, messageText, retryButton, searchMark, hotTitle, title, allCategories);
    }
    // Reached only by a break, with id set to the failed lookup; getResourceName turns it into
    // package:id/name text, ending in id/d when d is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is the type callers see for any missing view in this binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

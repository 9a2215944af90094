/*
 * Gives typed access to every view of the layout inflated here: a LinearLayout root with search,
 * menu, message and profile areas, a header, eight navigation containers, a scroll view, two
 * RecyclerViews, a ViewPager2, a SwipeRefreshLayout and many text and divider views. inflate
 * creates the tree and bind resolves all forty required children in ascending id order, keeping
 * thirty-five of them. Any absent child stops binding with a NullPointerException naming the first
 * missing resource, so the layout and this class must change together. Nothing here sets adapters,
 * listeners or text; callers configure these views after binding.
 */
package com.dornenor.feature.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import androidx.viewpager2.widget.ViewPager2;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Layout root, returned by getRoot; bind gets it by casting the view it is given, not by an id
   * lookup.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final LinearLayout menuLayout;

  @NonNull
  public final LinearLayout messageLayout;

  @NonNull
  public final LinearLayout profileLayout;

  @NonNull
  public final RelativeLayout headerLayout;

  /**
   * The eight navLayout fields are numbered in lookup order, which follows their ids; innerLayout
   * and contentLayout ids fall between navLayout1 and navLayout2 but are not stored.
   */
  @NonNull
  public final LinearLayout navLayout1;

  @NonNull
  public final LinearLayout navLayout2;

  @NonNull
  public final LinearLayout navLayout3;

  @NonNull
  public final LinearLayout navLayout4;

  @NonNull
  public final LinearLayout navLayout5;

  @NonNull
  public final LinearLayout navLayout6;

  @NonNull
  public final LinearLayout navLayout7;

  @NonNull
  public final LinearLayout navLayout8;

  /**
   * Stored as NestedScrollView; the view with this id must be that class or a subclass, or the
   * cast in bind fails.
   */
  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Both RecyclerViews come back with no adapter or layout manager set by this class; the caller
   * must attach them before any items appear.
   */
  @NonNull
  public final RecyclerView bannerRecycler;

  @NonNull
  public final RecyclerView categoryRecycler;

  @NonNull
  public final RelativeLayout emptyLayout;

  @NonNull
  public final RelativeLayout promoLayout;

  /**
   * The SwipeRefreshLayout is only located here; its refresh listener and setRefreshing calls are
   * left to the caller.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * The TextView fields from badgeText to titleText are declared in the same ascending id order as
   * their lookups in bind.
   */
  @NonNull
  public final TextView badgeText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView noticeText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView tagText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  /**
   * bottomDividerView, bottomView and dividerView are typed as plain View, so any view class with
   * those ids satisfies bind.
   */
  @NonNull
  public final View bottomDividerView;

  /**
   * ViewPager2 likewise needs an adapter from the caller before it shows pages.
   */
  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final View bottomView;

  @NonNull
  public final View dividerView;

  /**
   * Parameters mirror the field declarations one to one; bind is the normal way to obtain an
   * instance, because this constructor checks nothing and stores whatever it is given.
   */
  public FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout searchLayout,
      @NonNull ImageView searchIcon, @NonNull LinearLayout menuLayout,
      @NonNull LinearLayout messageLayout, @NonNull LinearLayout profileLayout,
      @NonNull RelativeLayout headerLayout, @NonNull LinearLayout navLayout1,
      @NonNull LinearLayout navLayout2, @NonNull LinearLayout navLayout3,
      @NonNull LinearLayout navLayout4, @NonNull LinearLayout navLayout5,
      @NonNull LinearLayout navLayout6, @NonNull LinearLayout navLayout7,
      @NonNull LinearLayout navLayout8, @NonNull NestedScrollView scrollView,
      @NonNull RecyclerView bannerRecycler, @NonNull RecyclerView categoryRecycler,
      @NonNull RelativeLayout emptyLayout, @NonNull RelativeLayout promoLayout,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull TextView badgeText,
      @NonNull TextView countText, @NonNull TextView footerText, @NonNull TextView hintText,
      @NonNull TextView labelText, @NonNull TextView noticeText, @NonNull TextView priceText,
      @NonNull TextView subtitleText, @NonNull TextView tagText, @NonNull TextView timeText,
      @NonNull TextView titleText, @NonNull View bottomDividerView,
      @NonNull ViewPager2 viewPager, @NonNull View bottomView, @NonNull View dividerView) {
    this.rootView = rootView;
    this.searchLayout = searchLayout;
    this.searchIcon = searchIcon;
    this.menuLayout = menuLayout;
    this.messageLayout = messageLayout;
    this.profileLayout = profileLayout;
    this.headerLayout = headerLayout;
    this.navLayout1 = navLayout1;
    this.navLayout2 = navLayout2;
    this.navLayout3 = navLayout3;
    this.navLayout4 = navLayout4;
    this.navLayout5 = navLayout5;
    this.navLayout6 = navLayout6;
    this.navLayout7 = navLayout7;
    this.navLayout8 = navLayout8;
    this.scrollView = scrollView;
    this.bannerRecycler = bannerRecycler;
    this.categoryRecycler = categoryRecycler;
    this.emptyLayout = emptyLayout;
    this.promoLayout = promoLayout;
    this.refreshLayout = refreshLayout;
    this.badgeText = badgeText;
    this.countText = countText;
    this.footerText = footerText;
    this.hintText = hintText;
    this.labelText = labelText;
    this.noticeText = noticeText;
    this.priceText = priceText;
    this.subtitleText = subtitleText;
    this.tagText = tagText;
    this.timeText = timeText;
    this.titleText = titleText;
    this.bottomDividerView = bottomDividerView;
    this.viewPager = viewPager;
    this.bottomView = bottomView;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment, so the caller places getRoot() in its
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater; passing parent only supplies layout params,
    // and the manual addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(2131492961, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Some lookups below only check that a required view exists and keep no field.
    int id;
    // Labeled block acting as a single failure exit: every null check breaks out, skipping the
    // constructor call, and id still holds the id that was being looked up.
    missingId: {
      id = 2131296598;
      // The generic findChildViewById casts to the declared type at assignment, so an id bound to
      // another widget class raises ClassCastException here instead of reaching the missing-view
      // message.
      LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      // Example: if searchLayout exists but searchIcon does not, the break leaves id at
      // 2131296611, and the exception reports that resource's name.
      id = 2131296611;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = 2131296616;
      LinearLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      id = 2131296618;
      // Removing this view from the layout still fails binding, even though no field refers to it.
      ImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = 2131296623;
      LinearLayout messageLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageLayout == null) {
        break missingId;
      }

      id = 2131296625;
      // Like menuIcon, held only in this local and gone once bind returns; code needing it must
      // search the root again.
      ImageView messageIcon = ViewBindings.findChildViewById(rootView, id);
      if (messageIcon == null) {
        break missingId;
      }

      id = 2131297316;
      LinearLayout profileLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileLayout == null) {
        break missingId;
      }

      id = 2131297327;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = 2131297331;
      LinearLayout navLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (navLayout1 == null) {
        break missingId;
      }

      id = 2131297335;
      // Required although unstored; its place in the lookup order decides which id is reported
      // when several views are missing at once.
      LinearLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      id = 2131297346;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131297361;
      LinearLayout navLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (navLayout2 == null) {
        break missingId;
      }

      id = 2131297382;
      LinearLayout navLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (navLayout3 == null) {
        break missingId;
      }

      id = 2131297398;
      LinearLayout navLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (navLayout4 == null) {
        break missingId;
      }

      id = 2131297400;
      LinearLayout navLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (navLayout5 == null) {
        break missingId;
      }

      id = 2131297401;
      LinearLayout navLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (navLayout6 == null) {
        break missingId;
      }

      id = 2131297402;
      LinearLayout navLayout7 = ViewBindings.findChildViewById(rootView, id);
      if (navLayout7 == null) {
        break missingId;
      }

      id = 2131297411;
      LinearLayout navLayout8 = ViewBindings.findChildViewById(rootView, id);
      if (navLayout8 == null) {
        break missingId;
      }

      id = 2131297689;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131297748;
      RecyclerView bannerRecycler = ViewBindings.findChildViewById(rootView, id);
      if (bannerRecycler == null) {
        break missingId;
      }

      id = 2131297751;
      RecyclerView categoryRecycler = ViewBindings.findChildViewById(rootView, id);
      if (categoryRecycler == null) {
        break missingId;
      }

      id = 2131297763;
      RelativeLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = 2131297764;
      RelativeLayout promoLayout = ViewBindings.findChildViewById(rootView, id);
      if (promoLayout == null) {
        break missingId;
      }

      id = 2131297979;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = 2131298104;
      TextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      id = 2131298139;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = 2131298140;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = 2131298141;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = 2131298165;
      // captionText is looked up between hintText and labelText but has no field or constructor
      // parameter, so keeping it means changing the field list, the constructor and the call below
      // together.
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = 2131298199;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = 2131298200;
      TextView noticeText = ViewBindings.findChildViewById(rootView, id);
      if (noticeText == null) {
        break missingId;
      }

      id = 2131298226;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = 2131298258;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131298259;
      TextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      id = 2131298264;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = 2131298265;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131298297;
      View bottomDividerView = ViewBindings.findChildViewById(rootView, id);
      if (bottomDividerView == null) {
        break missingId;
      }

      id = 2131298307;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = 2131298308;
      View bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = 2131298317;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // Thirty-six arguments, many sharing the TextView or LinearLayout type, so order alone ties
      // each view to its field; a swap compiles and silently mislabels views. The root is cast to
      // LinearLayout here, throwing ClassCastException if the layout root changes type.
      return new FragmentHomeBinding((LinearLayout) rootView, searchLayout, searchIcon,
          menuLayout, messageLayout, profileLayout, headerLayout, navLayout1, navLayout2,
          navLayout3, navLayout4, navLayout5, navLayout6, navLayout7, navLayout8, scrollView,
          bannerRecycler, categoryRecycler, emptyLayout, promoLayout, refreshLayout, badgeText,
          countText, footerText, hintText, labelText, noticeText, priceText, subtitleText,
          tagText, timeText, titleText, bottomDividerView, viewPager, bottomView, dividerView);
    }
    // Builds the message from the id left by the failed lookup, e.g. naming the resource behind
    // 2131298307 when viewPager is the only absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

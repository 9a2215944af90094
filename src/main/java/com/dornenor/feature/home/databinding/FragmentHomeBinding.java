/*
 * Gives typed access to every view of the layout inflated here: a LinearLayout root with search,
 * menu, message and profile areas, a header, eight navigation containers, a scroll view, two
 * RecyclerViews, a ViewPager2, a SwipeRefreshLayout and many text and divider views. inflate
 * creates the tree and bind resolves all forty-one required children, keeping thirty-eight of
 * them. Any absent child stops binding with a NullPointerException naming the first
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
import com.dornenor.feature.home.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Layout root, returned by getRoot; bind gets it by casting the view it is given, not by an id
   * lookup.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout rlSearch;

  @NonNull
  public final ImageView ivEditorialHeroIcon;
  @NonNull
  public final ImageView ivNotice;
  @NonNull
  public final ImageView ivAllGame;
  @NonNull
  public final ImageView ivRank;

  @NonNull
  public final LinearLayout rlNoticeTop;

  @NonNull
  public final LinearLayout layoutGameLibraryTab;

  @NonNull
  public final LinearLayout layoutVideoAdEntry;

  @NonNull
  public final RelativeLayout layoutEditorialHero;

  /**
   * The eight navLayout fields are numbered in lookup order, which follows their ids; innerLayout
   * and contentLayout ids fall between llTop and llBottom but are not stored.
   */
  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llQuickNew;

  @NonNull
  public final LinearLayout llQuickRank;

  @NonNull
  public final LinearLayout llQuickFree;

  @NonNull
  public final LinearLayout llQuickAll;

  @NonNull
  public final LinearLayout indicatorLayout;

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
  public final RelativeLayout layoutError;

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
  public final TextView tvEditorialHeroAction;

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
  public final ViewPager2 viewPagerBanner;

  @NonNull
  public final View bottomView;

  @NonNull
  public final View dividerView;

  /**
   * Parameters mirror the field declarations one to one; bind is the normal way to obtain an
   * instance, because this constructor checks nothing and stores whatever it is given.
   */
  public FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rlSearch,
      @NonNull ImageView ivEditorialHeroIcon, @NonNull ImageView ivNotice,
      @NonNull ImageView ivAllGame, @NonNull ImageView ivRank, @NonNull LinearLayout rlNoticeTop,
      @NonNull LinearLayout layoutGameLibraryTab, @NonNull LinearLayout layoutVideoAdEntry,
      @NonNull RelativeLayout layoutEditorialHero, @NonNull LinearLayout llTop,
      @NonNull LinearLayout llBottom, @NonNull LinearLayout llQuickNew,
      @NonNull LinearLayout llQuickRank, @NonNull LinearLayout llQuickFree,
      @NonNull LinearLayout llQuickAll, @NonNull LinearLayout indicatorLayout,
      @NonNull LinearLayout navLayout8, @NonNull NestedScrollView scrollView,
      @NonNull RecyclerView bannerRecycler, @NonNull RecyclerView categoryRecycler,
      @NonNull RelativeLayout layoutError, @NonNull RelativeLayout promoLayout,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull TextView badgeText,
      @NonNull TextView countText, @NonNull TextView footerText, @NonNull TextView hintText,
      @NonNull TextView labelText, @NonNull TextView noticeText, @NonNull TextView priceText,
      @NonNull TextView tvEditorialHeroAction, @NonNull TextView tagText, @NonNull TextView timeText,
      @NonNull TextView titleText, @NonNull View bottomDividerView,
      @NonNull ViewPager2 viewPagerBanner, @NonNull View bottomView, @NonNull View dividerView) {
    this.rootView = rootView;
    this.rlSearch = rlSearch;
    this.ivEditorialHeroIcon = ivEditorialHeroIcon;
    this.ivNotice = ivNotice;
    this.ivAllGame = ivAllGame;
    this.ivRank = ivRank;
    this.rlNoticeTop = rlNoticeTop;
    this.layoutGameLibraryTab = layoutGameLibraryTab;
    this.layoutVideoAdEntry = layoutVideoAdEntry;
    this.layoutEditorialHero = layoutEditorialHero;
    this.llTop = llTop;
    this.llBottom = llBottom;
    this.llQuickNew = llQuickNew;
    this.llQuickRank = llQuickRank;
    this.llQuickFree = llQuickFree;
    this.llQuickAll = llQuickAll;
    this.indicatorLayout = indicatorLayout;
    this.navLayout8 = navLayout8;
    this.scrollView = scrollView;
    this.bannerRecycler = bannerRecycler;
    this.categoryRecycler = categoryRecycler;
    this.layoutError = layoutError;
    this.promoLayout = promoLayout;
    this.refreshLayout = refreshLayout;
    this.badgeText = badgeText;
    this.countText = countText;
    this.footerText = footerText;
    this.hintText = hintText;
    this.labelText = labelText;
    this.noticeText = noticeText;
    this.priceText = priceText;
    this.tvEditorialHeroAction = tvEditorialHeroAction;
    this.tagText = tagText;
    this.timeText = timeText;
    this.titleText = titleText;
    this.bottomDividerView = bottomDividerView;
    this.viewPagerBanner = viewPagerBanner;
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
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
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
      id = R.id.rl_search;
      // The generic findChildViewById casts to the declared type at assignment, so an id bound to
      // another widget class raises ClassCastException here instead of reaching the missing-view
      // message.
      LinearLayout rlSearch = ViewBindings.findChildViewById(rootView, id);
      if (rlSearch == null) {
        break missingId;
      }

      // Example: if rlSearch exists but ivEditorialHeroIcon does not, the break leaves id at
      // R.id.iv_editorial_hero_icon, and the exception reports that resource's name.
      id = R.id.iv_editorial_hero_icon;
      ImageView ivEditorialHeroIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEditorialHeroIcon == null) {
        break missingId;
      }

      id = R.id.rl_notice_top;
      LinearLayout rlNoticeTop = ViewBindings.findChildViewById(rootView, id);
      if (rlNoticeTop == null) {
        break missingId;
      }

      id = R.id.iv_notice;
      ImageView ivNotice = ViewBindings.findChildViewById(rootView, id);
      if (ivNotice == null) {
        break missingId;
      }

      id = R.id.layout_game_library_tab;
      LinearLayout layoutGameLibraryTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutGameLibraryTab == null) {
        break missingId;
      }

      id = R.id.iv_all_game;
      ImageView ivAllGame = ViewBindings.findChildViewById(rootView, id);
      if (ivAllGame == null) {
        break missingId;
      }

      id = R.id.layout_video_ad_entry;
      LinearLayout layoutVideoAdEntry = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideoAdEntry == null) {
        break missingId;
      }

      id = R.id.layout_editorial_hero;
      RelativeLayout layoutEditorialHero = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditorialHero == null) {
        break missingId;
      }

      id = R.id.ll_top;
      LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      id = R.id.inner_layout;
      // Required although unstored; its place in the lookup order decides which id is reported
      // when several views are missing at once.
      LinearLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.ll_quick_new;
      LinearLayout llQuickNew = ViewBindings.findChildViewById(rootView, id);
      if (llQuickNew == null) {
        break missingId;
      }

      id = R.id.ll_quick_rank;
      LinearLayout llQuickRank = ViewBindings.findChildViewById(rootView, id);
      if (llQuickRank == null) {
        break missingId;
      }

      id = R.id.ll_quick_free;
      LinearLayout llQuickFree = ViewBindings.findChildViewById(rootView, id);
      if (llQuickFree == null) {
        break missingId;
      }

      id = R.id.ll_quick_all;
      LinearLayout llQuickAll = ViewBindings.findChildViewById(rootView, id);
      if (llQuickAll == null) {
        break missingId;
      }

      id = R.id.indicator_layout;
      LinearLayout indicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (indicatorLayout == null) {
        break missingId;
      }

      id = R.id.nav_layout8;
      LinearLayout navLayout8 = ViewBindings.findChildViewById(rootView, id);
      if (navLayout8 == null) {
        break missingId;
      }

      id = R.id.iv_rank;
      ImageView ivRank = ViewBindings.findChildViewById(rootView, id);
      if (ivRank == null) {
        break missingId;
      }
      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.banner_recycler;
      RecyclerView bannerRecycler = ViewBindings.findChildViewById(rootView, id);
      if (bannerRecycler == null) {
        break missingId;
      }

      id = R.id.category_recycler;
      RecyclerView categoryRecycler = ViewBindings.findChildViewById(rootView, id);
      if (categoryRecycler == null) {
        break missingId;
      }

      id = R.id.layout_error;
      RelativeLayout layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }

      id = R.id.promo_layout;
      RelativeLayout promoLayout = ViewBindings.findChildViewById(rootView, id);
      if (promoLayout == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.badge_text;
      TextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      id = R.id.count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.caption_text;
      // captionText is looked up between hintText and labelText but has no field or constructor
      // parameter, so keeping it means changing the field list, the constructor and the call below
      // together.
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.notice_text;
      TextView noticeText = ViewBindings.findChildViewById(rootView, id);
      if (noticeText == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.tv_editorial_hero_action;
      TextView tvEditorialHeroAction = ViewBindings.findChildViewById(rootView, id);
      if (tvEditorialHeroAction == null) {
        break missingId;
      }

      id = R.id.tag_text;
      TextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.bottom_divider_view;
      View bottomDividerView = ViewBindings.findChildViewById(rootView, id);
      if (bottomDividerView == null) {
        break missingId;
      }

      id = R.id.view_pager_banner;
      ViewPager2 viewPagerBanner = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerBanner == null) {
        break missingId;
      }

      id = R.id.bottom_view;
      View bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.divider_view;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // Thirty-six arguments, many sharing the TextView or LinearLayout type, so order alone ties
      // each view to its field; a swap compiles and silently mislabels views. The root is cast to
      // LinearLayout here, throwing ClassCastException if the layout root changes type.
      return new FragmentHomeBinding((LinearLayout) rootView, rlSearch, ivEditorialHeroIcon,
          ivNotice, ivAllGame, ivRank, rlNoticeTop, layoutGameLibraryTab, layoutVideoAdEntry, layoutEditorialHero, llTop, llBottom,
          llQuickNew, llQuickRank, llQuickFree, llQuickAll, indicatorLayout, navLayout8, scrollView,
          bannerRecycler, categoryRecycler, layoutError, promoLayout, refreshLayout, badgeText,
          countText, footerText, hintText, labelText, noticeText, priceText, tvEditorialHeroAction,
          tagText, timeText, titleText, bottomDividerView, viewPagerBanner, bottomView, dividerView);
    }
    // Builds the message from the id left by the failed lookup, e.g. naming the resource behind
    // R.id.view_pager_banner when viewPagerBanner is the only absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

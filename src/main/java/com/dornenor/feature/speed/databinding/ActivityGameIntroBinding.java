/*
 * View binding of activity_game_intro (the game intro page), written as the view-binding generator
 * writes it: inflate/bind look up every view the page reads by id and fail naming the first one
 * missing.
 */
package com.dornenor.feature.speed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dornenor.feature.speed.R;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Holds the intro page's views as final fields; the private constructor leaves bind, called
 * directly or through inflate, as the only way to get one.
 */
public final class ActivityGameIntroBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot; bind casts it to FrameLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Non-null like every public field here: bind builds the binding only after each of its 26
   * lookups has found a view.
   */
  @NonNull
  public final NestedScrollView detailScrollView;

  @NonNull
  public final FrameLayout heroBannerContainer;

  @NonNull
  public final ImageView ivHeroBanner;

  @NonNull
  public final ImageView ivGameIcon;

  @NonNull
  public final TextView infoGameTitle;

  /**
   * Typed as plain View, so the element with this id may be any view class without a cast failure
   * in bind.
   */
  @NonNull
  public final View infoInstallDot;

  @NonNull
  public final TextView infoInstallStatus;

  @NonNull
  public final TextView gameSpeedSummary;

  @NonNull
  public final LinearLayout gameRegionRow;

  @NonNull
  public final LinearLayout llRegionChips;

  @NonNull
  public final LinearLayout gameNewsRow;

  @NonNull
  public final TextView btnNewsMore;

  /**
   * Only looked up here; the binding sets no adapter or layout manager on this RecyclerView.
   */
  @NonNull
  public final RecyclerView gameNewsBanner;

  /**
   * A FlexboxLayout from the flexbox library, which must be on the module's classpath for this
   * class to compile.
   */
  @NonNull
  public final FlexboxLayout layoutIntroTags;

  @NonNull
  public final LinearLayout layoutDownloadGuide;

  @NonNull
  public final TextView downloadGuideTitleText;

  @NonNull
  public final TextView downloadGuideSubtitleText;

  /**
   * Another plain View field, like topBarShadow below, so any view class satisfies its lookup.
   */
  @NonNull
  public final View topBarBackground;

  @NonNull
  public final LinearLayout detailTopBar;

  @NonNull
  public final ImageView detailBackBtn;

  @NonNull
  public final TextView detailTitleText;

  @NonNull
  public final TextView btnShare;

  @NonNull
  public final View topBarShadow;

  @NonNull
  public final LinearLayout bottomBar;

  /**
   * Typed as FrameLayout, so the element with this id must be a FrameLayout or a subclass.
   */
  @NonNull
  public final FrameLayout btnStartAccelerate;

  @NonNull
  public final TextView tvStartAccelerate;

  /**
   * Private and called only from bind; parameters are matched by position and several share a
   * type, so their order must match the call in bind exactly.
   */
  private ActivityGameIntroBinding(@NonNull FrameLayout rootView, @NonNull NestedScrollView detailScrollView, @NonNull FrameLayout heroBannerContainer, @NonNull ImageView ivHeroBanner, @NonNull ImageView ivGameIcon, @NonNull TextView infoGameTitle, @NonNull View infoInstallDot, @NonNull TextView infoInstallStatus, @NonNull TextView gameSpeedSummary, @NonNull LinearLayout gameRegionRow, @NonNull LinearLayout llRegionChips, @NonNull LinearLayout gameNewsRow, @NonNull TextView btnNewsMore, @NonNull RecyclerView gameNewsBanner, @NonNull FlexboxLayout layoutIntroTags, @NonNull LinearLayout layoutDownloadGuide, @NonNull TextView downloadGuideTitleText, @NonNull TextView downloadGuideSubtitleText, @NonNull View topBarBackground, @NonNull LinearLayout detailTopBar, @NonNull ImageView detailBackBtn, @NonNull TextView detailTitleText, @NonNull TextView btnShare, @NonNull View topBarShadow, @NonNull LinearLayout bottomBar, @NonNull FrameLayout btnStartAccelerate, @NonNull TextView tvStartAccelerate) {
    this.rootView = rootView;
    this.detailScrollView = detailScrollView;
    this.heroBannerContainer = heroBannerContainer;
    this.ivHeroBanner = ivHeroBanner;
    this.ivGameIcon = ivGameIcon;
    this.infoGameTitle = infoGameTitle;
    this.infoInstallDot = infoInstallDot;
    this.infoInstallStatus = infoInstallStatus;
    this.gameSpeedSummary = gameSpeedSummary;
    this.gameRegionRow = gameRegionRow;
    this.llRegionChips = llRegionChips;
    this.gameNewsRow = gameNewsRow;
    this.btnNewsMore = btnNewsMore;
    this.gameNewsBanner = gameNewsBanner;
    this.layoutIntroTags = layoutIntroTags;
    this.layoutDownloadGuide = layoutDownloadGuide;
    this.downloadGuideTitleText = downloadGuideTitleText;
    this.downloadGuideSubtitleText = downloadGuideSubtitleText;
    this.topBarBackground = topBarBackground;
    this.detailTopBar = detailTopBar;
    this.detailBackBtn = detailBackBtn;
    this.detailTitleText = detailTitleText;
    this.btnShare = btnShare;
    this.topBarShadow = topBarShadow;
    this.bottomBar = bottomBar;
    this.btnStartAccelerate = btnStartAccelerate;
    this.tvStartAccelerate = tvStartAccelerate;
  }

  /**
   * Returns the root held since construction, with ViewBinding's View return type narrowed to
   * FrameLayout.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment by passing null and false to the other overload.
   */
  @NonNull
  public static ActivityGameIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent fails at parent.addView, so attaching needs a real
   * container.
   */
  @NonNull
  public static ActivityGameIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root, not the parent; a
    // given parent still lends its layout params, and addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.activity_game_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Hands the new view to bind, so inflated views and views passed in directly go through the
    // same id checks.
    return bind(root);
  }

  @NonNull
  public static ActivityGameIntroBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; after a break it is the id whose view was not found.
    int id;
    // A labelled block: a missing view breaks out of it to the error path after it, and only a run
    // that finds every view reaches the return inside.
    missingId: {
      id = R.id.detail_scroll_view;
      // ViewBindings.findChildViewById looks among the views beneath rootView and gives null when
      // none has the id.
      NestedScrollView detailScrollView = ViewBindings.findChildViewById(rootView, id);
      if (detailScrollView == null) {
        break missingId;
      }

      id = R.id.hero_banner_container;
      // The order of these checks decides which id the error names: with both detail_scroll_view
      // and hero_banner_container absent, the message names detail_scroll_view.
      FrameLayout heroBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (heroBannerContainer == null) {
        break missingId;
      }

      id = R.id.iv_hero_banner;
      ImageView ivHeroBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivHeroBanner == null) {
        break missingId;
      }

      id = R.id.iv_game_icon;
      ImageView ivGameIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGameIcon == null) {
        break missingId;
      }

      id = R.id.info_game_title;
      TextView infoGameTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoGameTitle == null) {
        break missingId;
      }

      id = R.id.info_install_dot;
      // Assigning to a View local never fails a cast, unlike the typed locals around it.
      View infoInstallDot = ViewBindings.findChildViewById(rootView, id);
      if (infoInstallDot == null) {
        break missingId;
      }

      id = R.id.info_install_status;
      TextView infoInstallStatus = ViewBindings.findChildViewById(rootView, id);
      if (infoInstallStatus == null) {
        break missingId;
      }

      id = R.id.game_speed_summary;
      TextView gameSpeedSummary = ViewBindings.findChildViewById(rootView, id);
      if (gameSpeedSummary == null) {
        break missingId;
      }

      id = R.id.game_region_row;
      LinearLayout gameRegionRow = ViewBindings.findChildViewById(rootView, id);
      if (gameRegionRow == null) {
        break missingId;
      }

      id = R.id.ll_region_chips;
      LinearLayout llRegionChips = ViewBindings.findChildViewById(rootView, id);
      if (llRegionChips == null) {
        break missingId;
      }

      id = R.id.game_news_row;
      LinearLayout gameNewsRow = ViewBindings.findChildViewById(rootView, id);
      if (gameNewsRow == null) {
        break missingId;
      }

      id = R.id.btn_news_more;
      TextView btnNewsMore = ViewBindings.findChildViewById(rootView, id);
      if (btnNewsMore == null) {
        break missingId;
      }

      id = R.id.game_news_banner;
      // Assigned to a RecyclerView local, so a view of another class with this id throws
      // ClassCastException here rather than the missing-view error.
      RecyclerView gameNewsBanner = ViewBindings.findChildViewById(rootView, id);
      if (gameNewsBanner == null) {
        break missingId;
      }

      id = R.id.layout_intro_tags;
      FlexboxLayout layoutIntroTags = ViewBindings.findChildViewById(rootView, id);
      if (layoutIntroTags == null) {
        break missingId;
      }

      id = R.id.layout_download_guide;
      LinearLayout layoutDownloadGuide = ViewBindings.findChildViewById(rootView, id);
      if (layoutDownloadGuide == null) {
        break missingId;
      }

      id = R.id.download_guide_title_text;
      TextView downloadGuideTitleText = ViewBindings.findChildViewById(rootView, id);
      if (downloadGuideTitleText == null) {
        break missingId;
      }

      id = R.id.download_guide_subtitle_text;
      TextView downloadGuideSubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (downloadGuideSubtitleText == null) {
        break missingId;
      }

      id = R.id.top_bar_background;
      View topBarBackground = ViewBindings.findChildViewById(rootView, id);
      if (topBarBackground == null) {
        break missingId;
      }

      id = R.id.detail_top_bar;
      LinearLayout detailTopBar = ViewBindings.findChildViewById(rootView, id);
      if (detailTopBar == null) {
        break missingId;
      }

      id = R.id.detail_back_btn;
      ImageView detailBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (detailBackBtn == null) {
        break missingId;
      }

      id = R.id.detail_title_text;
      TextView detailTitleText = ViewBindings.findChildViewById(rootView, id);
      if (detailTitleText == null) {
        break missingId;
      }

      id = R.id.btn_share;
      TextView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.top_bar_shadow;
      View topBarShadow = ViewBindings.findChildViewById(rootView, id);
      if (topBarShadow == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btn_start_accelerate;
      FrameLayout btnStartAccelerate = ViewBindings.findChildViewById(rootView, id);
      if (btnStartAccelerate == null) {
        break missingId;
      }

      id = R.id.tv_start_accelerate;
      // The last lookup; views of the layout that have no field here are never searched for and
      // may be absent without error.
      TextView tvStartAccelerate = ViewBindings.findChildViewById(rootView, id);
      if (tvStartAccelerate == null) {
        break missingId;
      }

      // Reached only when all 26 views were found; the cast throws ClassCastException when the
      // layout root is not a FrameLayout.
      return new ActivityGameIntroBinding((FrameLayout) rootView, detailScrollView, heroBannerContainer, ivHeroBanner, ivGameIcon, infoGameTitle, infoInstallDot, infoInstallStatus, gameSpeedSummary, gameRegionRow, llRegionChips, gameNewsRow, btnNewsMore, gameNewsBanner, layoutIntroTags, layoutDownloadGuide, downloadGuideTitleText, downloadGuideSubtitleText, topBarBackground, detailTopBar, detailBackBtn, detailTitleText, btnShare, topBarShadow, bottomBar, btnStartAccelerate, tvStartAccelerate);
    }
    // Turns the failing numeric id into its full resource name of package, type and entry, so the
    // message ends in id/btn_share rather than showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException carrying that name, so callers of bind or either inflate
    // overload need not catch or declare it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

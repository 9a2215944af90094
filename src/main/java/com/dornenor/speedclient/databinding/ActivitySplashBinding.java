/*
 * View binding of activity_splash (the splash screen), written as the view-binding generator
 * would write it: the root FrameLayout (containerSplash) and the views the screen reads.
 */
package com.dornenor.speedclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dornenor.speedclient.R;

/**
 * Holds the splash FrameLayout root twice, as rootView and as containerSplash, plus six views
 * found by id.
 */
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView. It comes from casting the root rather than from a lookup, so it can
   * never be reported missing.
   */
  @NonNull
  public final FrameLayout containerSplash;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final ImageView ivAd;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivTest;

  @NonNull
  public final TextView platformSign;

  @NonNull
  public final TextView tvSkip;

  /**
   * Private; bind gives rootView and containerSplash the same reference.
   */
  private ActivitySplashBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout containerSplash, @NonNull FrameLayout flContent,
      @NonNull ImageView ivAd, @NonNull ImageView ivLogo, @NonNull ImageView ivTest,
      @NonNull TextView platformSign, @NonNull TextView tvSkip) {
    this.rootView = rootView;
    this.containerSplash = containerSplash;
    this.flContent = flContent;
    this.ivAd = ivAd;
    this.ivLogo = ivLogo;
    this.ivTest = ivTest;
    this.platformSign = platformSign;
    this.tvSkip = tvSkip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attach, so the returned root carries no LayoutParams from its layout_
   * attributes.
   */
  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind receives the root rather than the parent;
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException even when every child id would be found.
      FrameLayout containerSplash = (FrameLayout) rootView;

      id = R.id.flContent;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.ivAd;
      ImageView ivAd = ViewBindings.findChildViewById(rootView, id);
      if (ivAd == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      // ivTest is required like the others; if the layout lacks it, bind throws naming that id.
      id = R.id.ivTest;
      ImageView ivTest = ViewBindings.findChildViewById(rootView, id);
      if (ivTest == null) {
        break missingId;
      }

      id = R.id.platformSign;
      TextView platformSign = ViewBindings.findChildViewById(rootView, id);
      if (platformSign == null) {
        break missingId;
      }

      id = R.id.tvSkip;
      TextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      // rootView is cast again here, and the result is the same object as containerSplash.
      return new ActivitySplashBinding((FrameLayout) rootView, containerSplash, flContent, ivAd,
          ivLogo, ivTest, platformSign, tvSkip);
    }
    // id holds the first missing of the six ids, in lookup order from flContent to tvSkip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Turns the activity_drop_web layout into typed, final view fields. inflate builds the tree
 * without attaching it, adds it to the parent only on request, and hands the root to bind. bind
 * fetches six children by id in a fixed order and throws on the first one that is absent. Two
 * fields have names unlike their ids, so match by id, not by field name, when editing the layout.
 */
package com.dornenor.feature.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dornenor.speedclient.R;

public final class ActivityDropWebBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  /**
   * Filled from the view with id ivDelete, not from an id named closeIcon.
   */
  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final LinearLayout toolbarLayout;

  /**
   * Filled from the view with id tvTitle, not from an id named titleText.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final WebView webView;

  /**
   * The toolbarLayout and loadingBar parameters come in the opposite order to their field
   * declarations, and bind passes them in parameter order, so check both lists when reordering
   * either.
   */
  public ActivityDropWebBinding(@NonNull LinearLayout rootView, @NonNull Button backButton,
      @NonNull ImageView closeIcon, @NonNull LinearLayout toolbarLayout,
      @NonNull ProgressBar loadingBar, @NonNull TextView titleText, @NonNull WebView webView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.closeIcon = closeIcon;
    this.toolbarLayout = toolbarLayout;
    this.loadingBar = loadingBar;
    this.titleText = titleText;
    this.webView = webView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDropWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDropWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attachToParent is true the root is added with
    // addView instead, which throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.activity_drop_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDropWebBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its resource name.
    int id;
    // id is set before each lookup, so after a break it still holds the id of the view that came
    // back null.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      LinearLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.loadingBar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast requires the root given to bind to
      // be a LinearLayout.
      return new ActivityDropWebBinding((LinearLayout) rootView, backButton, closeIcon,
          toolbarLayout, loadingBar, titleText, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

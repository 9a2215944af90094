/*
 * View binding of activity_web (the in-app web page), written as the view-binding generator would
 * write it: one final field for each view with an id that the screen reads.
 */
package com.dornenor.speedclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dornenor.speedclient.R;

/**
 * Binds the page's LinearLayout root and six descendants (toolbar views, a progress bar and the
 * WebView), each set once by bind.
 */
public final class ActivityWebBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind's cast guarantees the LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout toolbarLayout;

  /**
   * The binding only references the WebView; nothing here configures or releases it.
   */
  @NonNull
  public final WebView webView;

  /**
   * Private; bind passes the values in field order after each has passed its null check.
   */
  private ActivityWebBinding(@NonNull LinearLayout rootView, @NonNull TextView actionText,
      @NonNull ImageView backImage, @NonNull ProgressBar progressBar, @NonNull TextView titleText,
      @NonNull LinearLayout toolbarLayout, @NonNull WebView webView) {
    this.rootView = rootView;
    this.actionText = actionText;
    this.backImage = backImage;
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.toolbarLayout = toolbarLayout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false; passing true with no parent would
    // throw at addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the call returns the layout root itself; the optional addView
    // afterwards still lets bind work on that root.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first, so a break carries the id of the missing view and later lookups
    // never run.
    missingId: {
      id = R.id.actionText;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.backImage;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      LinearLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.webView;
      // The WebView is looked up last, so a missing webView is reported only if the five views
      // before it were all found.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Built only on the path where no break happened; a root that is not a LinearLayout fails
      // here with ClassCastException.
      return new ActivityWebBinding((LinearLayout) rootView, actionText, backImage, progressBar,
          titleText, toolbarLayout, webView);
    }
    // Turns the numeric id into its full resource name for the message, for example one ending in
    // id/progressBar when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

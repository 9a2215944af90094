/*
 * Inflates or wraps the notice-list layout and keeps its back icon, title, list, progress bar and
 * empty-state views in final fields. Both inflate overloads end in bind, which finds each required
 * child by id and throws NullPointerException naming the first one absent. The root must be a
 * FrameLayout.
 */
package com.dornenor.feature.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dornenor.feature.mine.R;

public final class ActivityNoticeListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tvEmptyHint;

  /**
   * Filled from the view with id backIcon, not from an id named btnBack.
   */
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final ProgressBar progressList;

  @NonNull
  public final RecyclerView rvNotice;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters are not in field order: tvEmptyHint comes last, after titleText, so a call must
   * follow this signature. Swapping two TextView arguments would still compile but bind the wrong
   * views.
   */
  public ActivityNoticeListBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnBack,
      @NonNull LinearLayout layoutEmpty, @NonNull ProgressBar progressList,
      @NonNull RecyclerView rvNotice, @NonNull TextView tvEmpty, @NonNull TextView titleText, @NonNull TextView tvEmptyHint) {
    this.rootView = rootView;
    this.tvEmptyHint = tvEmptyHint;
    this.btnBack = btnBack;
    this.layoutEmpty = layoutEmpty;
    this.progressList = progressList;
    this.rvNotice = rvNotice;
    this.tvEmpty = tvEmpty;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNoticeListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent: the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNoticeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root itself. parent
    // only supplies layout params, and the addView below does any attaching.
    View root = inflater.inflate(R.layout.activity_notice_list, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; with a null parent this line
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNoticeListBinding bind(@NonNull View rootView) {
    // tvEmptyHint is checked outside the labelled block with its own throw, so it is reported
    // first even when other required views are also missing.
    TextView tvEmptyHint = ViewBindings.findChildViewById(rootView, R.id.tvEmptyHint);
    if (tvEmptyHint == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tvEmptyHint)));
    }
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.backIcon;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.progressList;
      ProgressBar progressList = ViewBindings.findChildViewById(rootView, id);
      if (progressList == null) {
        break missingId;
      }

      id = R.id.rvNotice;
      RecyclerView rvNotice = ViewBindings.findChildViewById(rootView, id);
      if (rvNotice == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all six lookups succeed, so a missing child is
      // reported before a root of another type raises ClassCastException.
      return new ActivityNoticeListBinding((FrameLayout) rootView, btnBack, layoutEmpty,
          progressList, rvNotice, tvEmpty, titleText, tvEmptyHint);
    }
    // Reached only by a break, with id still holding the lookup that failed. If rvNotice is
    // absent, for example, the message ends with the resource name of R.id.rvNotice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

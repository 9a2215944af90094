/*
 * Gives typed access to the guide screen's views: inflate turns the layout into a view tree and
 * hands it to bind, which looks up btnStart and messageText under the root, then wraps them with
 * the root in a binding; a missing view ends with a NullPointerException naming its id.
 */
package com.dornenor.speedclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dornenor.speedclient.R;

/**
 * Binds the guide layout: a LinearLayout root with the start button and a text view.
 */
public final class ActivityGuideBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnStart;

  @NonNull
  public final TextView messageText;

  /**
   * Public, so a binding can also be built from views already at hand, with no lookup or non-null
   * check.
   */
  public ActivityGuideBinding(@NonNull LinearLayout rootView, @NonNull TextView btnStart,
      @NonNull TextView messageText) {
    this.rootView = rootView;
    this.btnStart = btnStart;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_guide, parent, false);
    // The root was inflated without attaching, so it is added here; a true flag with a null parent
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuideBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = com.dornenor.speedclient.R.id.btnStart;
      TextView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new ActivityGuideBinding((LinearLayout) rootView, btnStart, messageText);
    }
    // Only reached when a view is missing. The exception names its resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

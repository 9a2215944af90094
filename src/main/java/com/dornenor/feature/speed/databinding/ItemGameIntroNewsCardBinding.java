/*
 * Holds typed references to the views of a card-style item whose root is a FrameLayout. inflate
 * inflates the layout and passes it to bind. bind looks up four child views in a fixed order and
 * throws an exception naming the first one that is absent. contentFrame is not looked up: bind
 * uses the root for it, so contentFrame and rootView always refer to the same object.
 */
package com.dornenor.feature.speed.databinding;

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

public final class ItemGameIntroNewsCardBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView timeText;

  /**
   * bind always passes the root for both rootView and contentFrame, so the two fields share one
   * view. Any change to that frame shows on both fields.
   */
  public ItemGameIntroNewsCardBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView coverImage, @NonNull FrameLayout contentFrame,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView timeText) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.contentFrame = contentFrame;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGameIntroNewsCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGameIntroNewsCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_game_intro_news_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be a FrameLayout with the cover, title, subtitle and time views below it.
   */
  @NonNull
  public static ItemGameIntroNewsCardBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_news_cover;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      // The root doubles as contentFrame. This cast runs after the cover lookup but before the
      // other three, so a root of another type fails here with ClassCastException even when a
      // later view is also missing.
      FrameLayout contentFrame = (FrameLayout) rootView;

      id = R.id.tv_news_tag;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_news_time;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.tv_news_title;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // rootView is cast a second time here. The cast cannot fail at this point, because the same
      // cast above has already succeeded.
      return new ItemGameIntroNewsCardBinding((FrameLayout) rootView, coverImage, contentFrame,
          titleText, subtitleText, timeText);
    }
    // id holds whichever lookup returned null, and getResourceName turns it into a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

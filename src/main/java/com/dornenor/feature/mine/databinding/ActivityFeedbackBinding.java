package com.dornenor.feature.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;

/**
 * Binding for the feedback screen. Fourteen views under a FrameLayout root, every one required, so
 * a single absent ID makes bind throw.
 */
public final class ActivityFeedbackBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView addImageIcon;

  @NonNull
  public final EditText contactInput;

  @NonNull
  public final EditText contentInput;

  @NonNull
  public final TextView counterText;

  @NonNull
  public final FrameLayout imageLayoutOne;

  @NonNull
  public final FrameLayout imageLayoutTwo;

  @NonNull
  public final TextView optionFourText;

  @NonNull
  public final TextView optionOneText;

  @NonNull
  public final TextView optionThreeText;

  @NonNull
  public final TextView optionTwoText;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final TextView submitText;

  @NonNull
  public final FlexboxLayout tagsLayout;

  /**
   * Parameter order matches bind's lookup order, not field order. Eleven parameters share
   * TextView, EditText or FrameLayout types, so a swap still compiles.
   */
  public ActivityFeedbackBinding(@NonNull FrameLayout rootView, @NonNull EditText contactInput,
      @NonNull EditText contentInput, @NonNull FlexboxLayout tagsLayout,
      @NonNull ImageView addImageIcon, @NonNull FrameLayout imageLayoutOne,
      @NonNull FrameLayout imageLayoutTwo, @NonNull ProgressBar loadingBar,
      @NonNull TextView counterText, @NonNull TextView optionOneText,
      @NonNull TextView optionTwoText, @NonNull TextView optionThreeText,
      @NonNull TextView optionFourText, @NonNull TextView submitText) {
    this.rootView = rootView;
    this.contactInput = contactInput;
    this.contentInput = contentInput;
    this.tagsLayout = tagsLayout;
    this.addImageIcon = addImageIcon;
    this.imageLayoutOne = imageLayoutOne;
    this.imageLayoutTwo = imageLayoutTwo;
    this.loadingBar = loadingBar;
    this.counterText = counterText;
    this.optionOneText = optionOneText;
    this.optionTwoText = optionTwoText;
    this.optionThreeText = optionThreeText;
    this.optionFourText = optionFourText;
    this.submitText = submitText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind receives the inflated root, not the parent. A true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(2131492901, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its resource name.
    int id;
    // Lookups run in ID order and stop at the first miss. id then holds that view's ID.
    missingId: {
      id = 2131296544;
      EditText contactInput = ViewBindings.findChildViewById(rootView, id);
      if (contactInput == null) {
        break missingId;
      }

      id = 2131296545;
      EditText contentInput = ViewBindings.findChildViewById(rootView, id);
      if (contentInput == null) {
        break missingId;
      }

      id = 2131296576;
      // The tags container is a FlexboxLayout, so the layout must use that class at this ID.
      FlexboxLayout tagsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagsLayout == null) {
        break missingId;
      }

      id = 2131296636;
      ImageView addImageIcon = ViewBindings.findChildViewById(rootView, id);
      if (addImageIcon == null) {
        break missingId;
      }

      id = 2131297354;
      FrameLayout imageLayoutOne = ViewBindings.findChildViewById(rootView, id);
      if (imageLayoutOne == null) {
        break missingId;
      }

      id = 2131297376;
      FrameLayout imageLayoutTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageLayoutTwo == null) {
        break missingId;
      }

      id = 2131297764;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = 2131298161;
      TextView counterText = ViewBindings.findChildViewById(rootView, id);
      if (counterText == null) {
        break missingId;
      }

      id = 2131298162;
      TextView optionOneText = ViewBindings.findChildViewById(rootView, id);
      if (optionOneText == null) {
        break missingId;
      }

      id = 2131298163;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = 2131298165;
      TextView optionTwoText = ViewBindings.findChildViewById(rootView, id);
      if (optionTwoText == null) {
        break missingId;
      }

      id = 2131298166;
      TextView optionThreeText = ViewBindings.findChildViewById(rootView, id);
      if (optionThreeText == null) {
        break missingId;
      }

      id = 2131298270;
      TextView optionFourText = ViewBindings.findChildViewById(rootView, id);
      if (optionFourText == null) {
        break missingId;
      }

      id = 2131298280;
      TextView submitText = ViewBindings.findChildViewById(rootView, id);
      if (submitText == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after all lookups have
      // already succeeded.
      return new ActivityFeedbackBinding((FrameLayout) rootView, contactInput, contentInput,
          tagsLayout, addImageIcon, imageLayoutOne, imageLayoutTwo, loadingBar, counterText,
          optionOneText, optionTwoText, optionThreeText, optionFourText, submitText);
    }
    // Turns the numeric ID into its resource name, so the exception text identifies the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

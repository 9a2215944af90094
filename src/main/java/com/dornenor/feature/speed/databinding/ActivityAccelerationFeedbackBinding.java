/*
 * View binding of activity_acceleration_feedback (the rating screen after a session), written as
 * the view-binding generator writes it: inflate/bind look up every view the screen reads by id and
 * fail naming the first one missing.
 */
package com.dornenor.feature.speed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dornenor.feature.speed.R;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Holds the views of the feedback screen as final fields; the constructor is private, so an
 * instance comes only from bind, called directly or through inflate.
 */
public final class ActivityAccelerationFeedbackBinding implements ViewBinding {
  /**
   * The layout's own root, kept private and handed out by getRoot; bind casts the passed view to
   * LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is final and non-null: bind builds the object only after each of its 28
   * lookups has returned a view, so callers need no null checks.
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTopAction;

  @NonNull
  public final ImageView ivGameIcon;

  @NonNull
  public final TextView tvGameName;

  @NonNull
  public final TextView tvSessionInfo;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvAvgDelay;

  @NonNull
  public final TextView tvJitter;

  @NonNull
  public final LinearLayout layoutFeedbackForm;

  @NonNull
  public final TextView optionExcellent;

  @NonNull
  public final TextView optionGood;

  @NonNull
  public final TextView optionPoor;

  @NonNull
  public final TextView tvRatingDesc;

  @NonNull
  public final TextView tvTagsTitle;

  /**
   * FlexboxLayout comes from the flexbox library, so this class compiles only with that library on
   * the module's classpath.
   */
  @NonNull
  public final FlexboxLayout flexTags;

  @NonNull
  public final LinearLayout layoutServiceTip;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvSelectRatingHint;

  @NonNull
  public final LinearLayout btnPrimaryAction;

  @NonNull
  public final ImageView ivServiceIcon;

  /**
   * Declared as ProgressBar, so the view with this id must be a ProgressBar or a subclass, or the
   * typed assignment in bind fails.
   */
  @NonNull
  public final ProgressBar progressOpening;

  @NonNull
  public final TextView tvPrimaryAction;

  @NonNull
  public final LinearLayout btnSubmitFeedback;

  @NonNull
  public final ProgressBar progressSubmitting;

  @NonNull
  public final TextView tvSubmitFeedback;

  @NonNull
  public final LinearLayout layoutSuccess;

  @NonNull
  public final TextView btnFinish;

  @NonNull
  public final TextView btnBackHome;

  /**
   * Private and called once, from bind; parameters are matched by position and many share a type,
   * so a swapped order would still compile and must match the call there exactly.
   */
  private ActivityAccelerationFeedbackBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack, @NonNull TextView tvTopAction, @NonNull ImageView ivGameIcon, @NonNull TextView tvGameName, @NonNull TextView tvSessionInfo, @NonNull TextView tvDuration, @NonNull TextView tvAvgDelay, @NonNull TextView tvJitter, @NonNull LinearLayout layoutFeedbackForm, @NonNull TextView optionExcellent, @NonNull TextView optionGood, @NonNull TextView optionPoor, @NonNull TextView tvRatingDesc, @NonNull TextView tvTagsTitle, @NonNull FlexboxLayout flexTags, @NonNull LinearLayout layoutServiceTip, @NonNull TextView tvError, @NonNull TextView tvSelectRatingHint, @NonNull LinearLayout btnPrimaryAction, @NonNull ImageView ivServiceIcon, @NonNull ProgressBar progressOpening, @NonNull TextView tvPrimaryAction, @NonNull LinearLayout btnSubmitFeedback, @NonNull ProgressBar progressSubmitting, @NonNull TextView tvSubmitFeedback, @NonNull LinearLayout layoutSuccess, @NonNull TextView btnFinish, @NonNull TextView btnBackHome) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvTopAction = tvTopAction;
    this.ivGameIcon = ivGameIcon;
    this.tvGameName = tvGameName;
    this.tvSessionInfo = tvSessionInfo;
    this.tvDuration = tvDuration;
    this.tvAvgDelay = tvAvgDelay;
    this.tvJitter = tvJitter;
    this.layoutFeedbackForm = layoutFeedbackForm;
    this.optionExcellent = optionExcellent;
    this.optionGood = optionGood;
    this.optionPoor = optionPoor;
    this.tvRatingDesc = tvRatingDesc;
    this.tvTagsTitle = tvTagsTitle;
    this.flexTags = flexTags;
    this.layoutServiceTip = layoutServiceTip;
    this.tvError = tvError;
    this.tvSelectRatingHint = tvSelectRatingHint;
    this.btnPrimaryAction = btnPrimaryAction;
    this.ivServiceIcon = ivServiceIcon;
    this.progressOpening = progressOpening;
    this.tvPrimaryAction = tvPrimaryAction;
    this.btnSubmitFeedback = btnSubmitFeedback;
    this.progressSubmitting = progressSubmitting;
    this.tvSubmitFeedback = tvSubmitFeedback;
    this.layoutSuccess = layoutSuccess;
    this.btnFinish = btnFinish;
    this.btnBackHome = btnBackHome;
  }

  /**
   * Returns the root held since construction, with ViewBinding's View return type narrowed to
   * LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment by passing null and false to the other overload, so
   * no container supplies layout params.
   */
  @NonNull
  public static ActivityAccelerationFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since parent.addView is then called on it.
   */
  @NonNull
  public static ActivityAccelerationFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false, so the inflater returns the layout's own root
    // rather than the parent; a given parent still supplies layout params, and the attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.activity_acceleration_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The new view goes through the same id checks as any view passed to bind directly.
    return bind(root);
  }

  @NonNull
  public static ActivityAccelerationFeedbackBinding bind(@NonNull View rootView) {
    // Set to each id just before its lookup, so after a break it holds the id whose view was not
    // found.
    int id;
    // A labelled block: a failed lookup breaks out of it to the throw below, and only a run that
    // finds every view reaches the return inside. The label shares its name with the String local
    // after it, which Java allows because labels and variables are separate namespaces.
    missingId: {
      id = R.id.iv_back;
      // ViewBindings.findChildViewById looks among the views beneath rootView and gives null when
      // none has this id.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_top_action;
      // Lookups run in field order, so when several views are missing the exception names the
      // first in this order: with both iv_back and tv_top_action absent, it names iv_back.
      TextView tvTopAction = ViewBindings.findChildViewById(rootView, id);
      if (tvTopAction == null) {
        break missingId;
      }

      id = R.id.iv_game_icon;
      ImageView ivGameIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGameIcon == null) {
        break missingId;
      }

      id = R.id.tv_game_name;
      TextView tvGameName = ViewBindings.findChildViewById(rootView, id);
      if (tvGameName == null) {
        break missingId;
      }

      id = R.id.tv_session_info;
      TextView tvSessionInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSessionInfo == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_avg_delay;
      TextView tvAvgDelay = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgDelay == null) {
        break missingId;
      }

      id = R.id.tv_jitter;
      TextView tvJitter = ViewBindings.findChildViewById(rootView, id);
      if (tvJitter == null) {
        break missingId;
      }

      id = R.id.layout_feedback_form;
      LinearLayout layoutFeedbackForm = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeedbackForm == null) {
        break missingId;
      }

      id = R.id.option_excellent;
      TextView optionExcellent = ViewBindings.findChildViewById(rootView, id);
      if (optionExcellent == null) {
        break missingId;
      }

      id = R.id.option_good;
      TextView optionGood = ViewBindings.findChildViewById(rootView, id);
      if (optionGood == null) {
        break missingId;
      }

      id = R.id.option_poor;
      TextView optionPoor = ViewBindings.findChildViewById(rootView, id);
      if (optionPoor == null) {
        break missingId;
      }

      id = R.id.tv_rating_desc;
      TextView tvRatingDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingDesc == null) {
        break missingId;
      }

      id = R.id.tv_tags_title;
      TextView tvTagsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTagsTitle == null) {
        break missingId;
      }

      id = R.id.flex_tags;
      FlexboxLayout flexTags = ViewBindings.findChildViewById(rootView, id);
      if (flexTags == null) {
        break missingId;
      }

      id = R.id.layout_service_tip;
      LinearLayout layoutServiceTip = ViewBindings.findChildViewById(rootView, id);
      if (layoutServiceTip == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_select_rating_hint;
      TextView tvSelectRatingHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectRatingHint == null) {
        break missingId;
      }

      id = R.id.btn_primary_action;
      LinearLayout btnPrimaryAction = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimaryAction == null) {
        break missingId;
      }

      id = R.id.iv_service_icon;
      ImageView ivServiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivServiceIcon == null) {
        break missingId;
      }

      id = R.id.progress_opening;
      // The generic lookup's result is cast to ProgressBar on assignment, so a view of another
      // class with this id throws ClassCastException here rather than the missing-view error.
      ProgressBar progressOpening = ViewBindings.findChildViewById(rootView, id);
      if (progressOpening == null) {
        break missingId;
      }

      id = R.id.tv_primary_action;
      TextView tvPrimaryAction = ViewBindings.findChildViewById(rootView, id);
      if (tvPrimaryAction == null) {
        break missingId;
      }

      id = R.id.btn_submit_feedback;
      LinearLayout btnSubmitFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitFeedback == null) {
        break missingId;
      }

      id = R.id.progress_submitting;
      ProgressBar progressSubmitting = ViewBindings.findChildViewById(rootView, id);
      if (progressSubmitting == null) {
        break missingId;
      }

      id = R.id.tv_submit_feedback;
      TextView tvSubmitFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmitFeedback == null) {
        break missingId;
      }

      id = R.id.layout_success;
      LinearLayout layoutSuccess = ViewBindings.findChildViewById(rootView, id);
      if (layoutSuccess == null) {
        break missingId;
      }

      id = R.id.btn_finish;
      TextView btnFinish = ViewBindings.findChildViewById(rootView, id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.btn_back_home;
      // The last lookup; views of the layout that have no field here are never searched for and
      // may be absent without error.
      TextView btnBackHome = ViewBindings.findChildViewById(rootView, id);
      if (btnBackHome == null) {
        break missingId;
      }

      // Reached only when all 28 lookups succeeded; the cast of rootView to LinearLayout throws
      // ClassCastException if the layout root is another type.
      return new ActivityAccelerationFeedbackBinding((LinearLayout) rootView, ivBack, tvTopAction, ivGameIcon, tvGameName, tvSessionInfo, tvDuration, tvAvgDelay, tvJitter, layoutFeedbackForm, optionExcellent, optionGood, optionPoor, tvRatingDesc, tvTagsTitle, flexTags, layoutServiceTip, tvError, tvSelectRatingHint, btnPrimaryAction, ivServiceIcon, progressOpening, tvPrimaryAction, btnSubmitFeedback, progressSubmitting, tvSubmitFeedback, layoutSuccess, btnFinish, btnBackHome);
    }
    // getResourceName turns the numeric id into its full resource name of package, type and entry,
    // so the message ends in id/tv_jitter when that view was absent rather than showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so callers of bind and both inflate overloads need not
    // catch or declare it; its message carries the name built above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates activity_feedback without attaching it and adds it to a parent only on request. It then
 * hands the root to bind, which fills fourteen child fields plus the ScrollView root. bind checks
 * the children one at a time in the order the fields are declared and stops at the first absent
 * id. A layout edit that drops or renames any listed id therefore throws as soon as the binding is
 * created, rather than later when a field is used.
 */
package com.dornenor.feature.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.flexbox.FlexboxLayout;

import com.dornenor.feature.mine.R;

/**
 * Binds R.layout.activity_feedback under the names FeedbackActivity reads. All fields are
 * non-null once bind returns.
 */
public final class ActivityFeedbackBinding implements ViewBinding {
  /**
   * The layout root itself, not a looked-up child; bind casts the given view to ScrollView, so
   * binding a root of any other type throws ClassCastException before the object is built.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final ImageView btnBack;

  /**
   * A LinearLayout, not a Button; findChildViewById returns its result through an unchecked cast,
   * so if id btnSubmit names another view type, the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout btnSubmit;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final EditText etContact;

  @NonNull
  public final TextView tvContentCount;

  /**
   * Typed as FlexboxLayout from the Google flexbox library, so that library must be present for
   * this class to load; it is looked up under id llFeedbackTypes.
   */
  @NonNull
  public final FlexboxLayout llFeedbackTypes;

  @NonNull
  public final ProgressBar loadingSubmit;

  @NonNull
  public final TextView tvSubmitText;

  @NonNull
  public final TextView tvContentError;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final TextView tvContactError;

  @NonNull
  public final TextView tvFormHint;

  @NonNull
  public final TextView tvTypeError;

  @NonNull
  public final TextView tvSubmitError;

  /**
   * Parameters follow the same order as the fields and the lookups in bind; the constructor only
   * stores references and checks nothing, so any caller other than bind must pass non-null views
   * itself.
   */
  public ActivityFeedbackBinding(@NonNull ScrollView rootView, @NonNull ImageView btnBack, @NonNull LinearLayout btnSubmit, @NonNull EditText etContent, @NonNull EditText etContact, @NonNull TextView tvContentCount, @NonNull FlexboxLayout llFeedbackTypes, @NonNull ProgressBar loadingSubmit, @NonNull TextView tvSubmitText, @NonNull TextView tvContentError, @NonNull LinearLayout layoutContent, @NonNull TextView tvContactError, @NonNull TextView tvFormHint, @NonNull TextView tvTypeError, @NonNull TextView tvSubmitError) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSubmit = btnSubmit;
    this.etContent = etContent;
    this.etContact = etContact;
    this.tvContentCount = tvContentCount;
    this.llFeedbackTypes = llFeedbackTypes;
    this.loadingSubmit = loadingSubmit;
    this.tvSubmitText = tvSubmitText;
    this.tvContentError = tvContentError;
    this.layoutContent = layoutContent;
    this.tvContactError = tvContactError;
    this.tvFormHint = tvFormHint;
    this.tvTypeError = tvTypeError;
    this.tvSubmitError = tvSubmitError;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always passes attachToRoot false and attaches by hand only when asked; parent may be
   * null only when attachToParent is false, since addView on a null parent throws
   * NullPointerException.
   */
  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if the layout lacks loadingSubmit, the first six lookups succeed and the seventh
   * returns null. id still holds R.id.loadingSubmit, and the labelled break jumps to the error
   * path with that id.
   */
  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      LinearLayout btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.etContent;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.etContact;
      EditText etContact = ViewBindings.findChildViewById(rootView, id);
      if (etContact == null) {
        break missingId;
      }

      id = R.id.tvContentCount;
      TextView tvContentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvContentCount == null) {
        break missingId;
      }

      id = R.id.llFeedbackTypes;
      FlexboxLayout llFeedbackTypes = ViewBindings.findChildViewById(rootView, id);
      if (llFeedbackTypes == null) {
        break missingId;
      }

      id = R.id.loadingSubmit;
      ProgressBar loadingSubmit = ViewBindings.findChildViewById(rootView, id);
      if (loadingSubmit == null) {
        break missingId;
      }

      id = R.id.tvSubmitText;
      TextView tvSubmitText = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmitText == null) {
        break missingId;
      }

      id = R.id.tvContentError;
      TextView tvContentError = ViewBindings.findChildViewById(rootView, id);
      if (tvContentError == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.tvContactError;
      TextView tvContactError = ViewBindings.findChildViewById(rootView, id);
      if (tvContactError == null) {
        break missingId;
      }

      id = R.id.tvFormHint;
      TextView tvFormHint = ViewBindings.findChildViewById(rootView, id);
      if (tvFormHint == null) {
        break missingId;
      }

      id = R.id.tvTypeError;
      TextView tvTypeError = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeError == null) {
        break missingId;
      }

      id = R.id.tvSubmitError;
      TextView tvSubmitError = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmitError == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null views.
      return new ActivityFeedbackBinding((ScrollView) rootView, btnBack, btnSubmit, etContent, etContact, tvContentCount, llFeedbackTypes, loadingSubmit, tvSubmitText, tvContentError, layoutContent, tvContactError, tvFormHint, tvTypeError, tvSubmitError);
    }
    // getResourceName turns the remembered id into its full package:type/entry name for the
    // message, which is thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

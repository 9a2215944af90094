/*
 * Holds typed references to every view of the app-update dialog layout, found once so callers need
 * no findViewById calls. inflate builds the view tree from the layout resource and hands it to
 * bind, which looks up each required child by id in a fixed order and stops at the first one
 * absent. The root itself is stored twice, as rootView and rootContainer, and getRoot returns it.
 */
package com.dornenor.feature.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dornenor.feature.home.R;

public final class DialogAppUpdateBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final LinearLayout actionContainer;

  @NonNull
  public final LinearLayout changelogContainer;

  /**
   * Same LinearLayout instance as rootView; bind passes the root for both constructor arguments.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final LinearLayout progressContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView closeText;

  @NonNull
  public final TextView percentText;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView versionText;

  public DialogAppUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelButton, @NonNull TextView confirmButton,
      @NonNull LinearLayout actionContainer, @NonNull LinearLayout changelogContainer,
      @NonNull LinearLayout rootContainer, @NonNull LinearLayout progressContainer,
      @NonNull ProgressBar progressBar, @NonNull TextView closeText,
      @NonNull TextView percentText, @NonNull TextView sizeText, @NonNull TextView speedText,
      @NonNull TextView statusText, @NonNull TextView titleText, @NonNull TextView versionText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.actionContainer = actionContainer;
    this.changelogContainer = changelogContainer;
    this.rootContainer = rootContainer;
    this.progressContainer = progressContainer;
    this.progressBar = progressBar;
    this.closeText = closeText;
    this.percentText = percentText;
    this.sizeText = sizeText;
    this.speedText = speedText;
    this.statusText = statusText;
    this.titleText = titleText;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must place the returned root in a
    // window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the view by hand afterwards; the parent is still
    // passed so the inflater can build layout params for it, and attachToParent true with a null
    // parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_app_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppUpdateBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names exactly the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.cancel_button;
      // findChildViewById returns a generic type, so a view found with this id but of another
      // class fails with ClassCastException at this assignment rather than returning null.
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.action_container;
      LinearLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = R.id.changelog_container;
      LinearLayout changelogContainer = ViewBindings.findChildViewById(rootView, id);
      if (changelogContainer == null) {
        break missingId;
      }

      // No lookup is needed here: the root is cast directly, which throws ClassCastException if
      // the layout root is not a LinearLayout.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.progress_container;
      LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.close_text;
      TextView closeText = ViewBindings.findChildViewById(rootView, id);
      if (closeText == null) {
        break missingId;
      }

      id = R.id.percent_text;
      TextView percentText = ViewBindings.findChildViewById(rootView, id);
      if (percentText == null) {
        break missingId;
      }

      id = R.id.size_text;
      TextView sizeText = ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      id = R.id.speed_text;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.version_text;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly; many are TextViews, so
      // swapping two would compile yet bind the wrong widgets.
      return new DialogAppUpdateBinding(rootContainer, cancelButton, confirmButton,
          actionContainer, changelogContainer, rootContainer, progressContainer, progressBar,
          closeText, percentText, sizeText, speedText, statusText, titleText, versionText);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form, e.g. if every view before progressBar was found but it was not, the
    // message names the resource behind R.id.progress_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

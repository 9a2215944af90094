package com.dornenor.feature.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dornenor.feature.mine.R;

/**
 * Binds R.layout.activity_about under the names of its view ids, which AboutActivity reads. All fields are
 * non-null once bind returns.
 */
public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from the view with id aboutBack.
   */
  @NonNull
  public final ImageView aboutBack;

  /**
   * Filled from the view with id aboutCompanyRow.
   */
  @NonNull
  public final LinearLayout aboutCompanyRow;

  /**
   * Filled from the view with id aboutAgreementRow.
   */
  @NonNull
  public final LinearLayout aboutAgreementRow;

  /**
   * Filled from the view with id aboutVersion.
   */
  @NonNull
  public final TextView aboutVersion;

  public ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull ImageView aboutBack, @NonNull LinearLayout aboutCompanyRow, @NonNull LinearLayout aboutAgreementRow, @NonNull TextView aboutVersion) {
    this.rootView = rootView;
    this.aboutBack = aboutBack;
    this.aboutCompanyRow = aboutCompanyRow;
    this.aboutAgreementRow = aboutAgreementRow;
    this.aboutVersion = aboutVersion;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.aboutBack;
      ImageView aboutBack = ViewBindings.findChildViewById(rootView, id);
      if (aboutBack == null) {
        break missingId;
      }

      id = R.id.aboutCompanyRow;
      LinearLayout aboutCompanyRow = ViewBindings.findChildViewById(rootView, id);
      if (aboutCompanyRow == null) {
        break missingId;
      }

      id = R.id.aboutAgreementRow;
      LinearLayout aboutAgreementRow = ViewBindings.findChildViewById(rootView, id);
      if (aboutAgreementRow == null) {
        break missingId;
      }

      id = R.id.aboutVersion;
      TextView aboutVersion = ViewBindings.findChildViewById(rootView, id);
      if (aboutVersion == null) {
        break missingId;
      }

      return new ActivityAboutBinding((LinearLayout) rootView, aboutBack, aboutCompanyRow, aboutAgreementRow, aboutVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

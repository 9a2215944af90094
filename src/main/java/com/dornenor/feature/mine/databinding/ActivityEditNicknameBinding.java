package com.dornenor.feature.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dornenor.feature.mine.R;

/**
 * Binds R.layout.activity_edit_nickname under the names of its view ids, which
 * EditNicknameActivity reads.
 * All fields are non-null once bind returns.
 */
public final class ActivityEditNicknameBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from the view with id nicknameInput.
   */
  @NonNull
  public final EditText nicknameInput;

  /**
   * Filled from the view with id nicknameBack.
   */
  @NonNull
  public final ImageView nicknameBack;

  /**
   * Filled from the view with id saveButton.
   */
  @NonNull
  public final TextView saveButton;

  public ActivityEditNicknameBinding(@NonNull LinearLayout rootView, @NonNull EditText nicknameInput, @NonNull ImageView nicknameBack, @NonNull TextView saveButton) {
    this.rootView = rootView;
    this.nicknameInput = nicknameInput;
    this.nicknameBack = nicknameBack;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditNicknameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditNicknameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_edit_nickname, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditNicknameBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.nicknameInput;
      EditText nicknameInput = ViewBindings.findChildViewById(rootView, id);
      if (nicknameInput == null) {
        break missingId;
      }

      id = R.id.nicknameBack;
      ImageView nicknameBack = ViewBindings.findChildViewById(rootView, id);
      if (nicknameBack == null) {
        break missingId;
      }

      id = R.id.saveButton;
      TextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      return new ActivityEditNicknameBinding((LinearLayout) rootView, nicknameInput, nicknameBack, saveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Connects SetNickNameActivity's two view fields to its layout and clears them on unbind. The
 * one-argument constructor searches the activity window's decor view, so the content view must
 * already be set before binding.
 */
package com.app.yl.views.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.yl.R;

public class SetNickNameActivity_ViewBinding implements Unbinder {
  private SetNickNameActivity target;

  @UiThread
  public SetNickNameActivity_ViewBinding(SetNickNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetNickNameActivity_ViewBinding(SetNickNameActivity target, View source) {
    this.target = target;

    // Throws if either id is missing or is not of the requested type, naming the quoted field in
    // the error.
    target.et_nickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'et_nickname'", EditText.class);
    target.tv_confirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetNickNameActivity target = this.target;
    // Fails on a second unbind, since target is nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the two views be released while the activity object may still be
    // referenced.
    target.et_nickname = null;
    target.tv_confirm = null;
  }
}

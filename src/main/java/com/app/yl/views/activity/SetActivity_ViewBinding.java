/*
 * Connects SetActivity's eight annotated view fields to the views in its layout and clears them on
 * unbind. The one-argument constructor searches the activity window's decor view, so the content
 * view must already be set; the two-argument form accepts any root view. unbind may run only once.
 */
package com.app.yl.views.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.yl.R;
import com.app.yl.views.weight.OnOffView;

public class SetActivity_ViewBinding implements Unbinder {
  private SetActivity target;

  @UiThread
  public SetActivity_ViewBinding(SetActivity target) {
    // Uses the decor view as the search root, so each id below must exist in the activity's
    // current layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetActivity_ViewBinding(SetActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the requested type, naming the
    // quoted field in the error.
    target.on_off_rocket = Utils.findRequiredViewAsType(source, R.id.on_off_rocket, "field 'on_off_rocket'", OnOffView.class);
    target.ll_modify = Utils.findRequiredViewAsType(source, R.id.ll_modify, "field 'll_modify'", LinearLayout.class);
    target.ll_bind_account = Utils.findRequiredViewAsType(source, R.id.ll_bind_account, "field 'll_bind_account'", LinearLayout.class);
    target.ll_bind_phone = Utils.findRequiredViewAsType(source, R.id.ll_bind_phone, "field 'll_bind_phone'", LinearLayout.class);
    target.ll_bell = Utils.findRequiredViewAsType(source, R.id.ll_bell, "field 'll_bell'", LinearLayout.class);
    target.on_off_bell = Utils.findRequiredViewAsType(source, R.id.on_off_bell, "field 'on_off_bell'", OnOffView.class);
    target.ll_log_off = Utils.findRequiredViewAsType(source, R.id.ll_log_off, "field 'll_log_off'", LinearLayout.class);
    target.tv_log_out = Utils.findRequiredViewAsType(source, R.id.tv_log_out, "field 'tv_log_out'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the views be released while the activity object may still be
    // referenced.
    target.on_off_rocket = null;
    target.ll_modify = null;
    target.ll_bind_account = null;
    target.ll_bind_phone = null;
    target.ll_bell = null;
    target.on_off_bell = null;
    target.ll_log_off = null;
    target.tv_log_out = null;
  }
}

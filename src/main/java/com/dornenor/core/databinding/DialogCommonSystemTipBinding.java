/*
 * View binding for the dialog_common_system_tip layout. inflate creates the view tree and hands it
 * to bind, which looks up five required TextViews under the root, throws on the first one missing,
 * and passes them with the root to the constructor. The object then only holds final references,
 * so callers read the buttons and text views straight from its fields.
 */
package com.dornenor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dornenor.core.R;

/**
 * 通用系统提示弹窗的 Binding。
 */
public final class DialogCommonSystemTipBinding implements ViewBinding {

    /**
     * Stores the views exactly as given without checking them; bind is where presence and the
     * FrameLayout cast are enforced.
     */
    public DialogCommonSystemTipBinding(
            @NonNull FrameLayout rootView,
            @NonNull TextView btnCancel,
            @NonNull TextView btnClose,
            @NonNull TextView btnConfirm,
            @NonNull TextView tvMessage,
            @NonNull TextView tvTitle
    ) {
        this.rootLayout = rootView;
        this.btnCancel = btnCancel;
        this.btnClose = btnClose;
        this.btnConfirm = btnConfirm;
        this.tvMessage = tvMessage;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final TextView btnCancel;
    @NonNull
    public final TextView btnClose;
    @NonNull
    public final TextView btnConfirm;
    @NonNull
    public final TextView tvMessage;
    @NonNull
    public final TextView tvTitle;

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and is
     * attached nowhere.
     */
    @NonNull
    public static DialogCommonSystemTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCommonSystemTipBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing parent with attachToRoot false lets the inflater build layout params from the
        // parent while still returning the inflated root itself rather than the parent, which bind
        // needs; addView below does the attaching.
        View root = inflater.inflate(R.layout.dialog_common_system_tip, parent, false);
        // Precondition: parent must be non-null when attachToParent is true, otherwise addView is
        // called on null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCommonSystemTipBinding bind(@NonNull View rootView) {
        int id;
        // Views are checked in declaration order, so when several are missing only the first one
        // is reported.
        TextView btnCancel = ViewBindings.findChildViewById(rootView, R.id.btn_cancel);
        if (btnCancel == null) {
            id = R.id.btn_cancel;
            // getResourceName gives the full "package:id/btn_cancel" form, naming exactly which
            // layout entry is absent.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        TextView btnClose = ViewBindings.findChildViewById(rootView, R.id.btn_close);
        if (btnClose == null) {
            id = R.id.btn_close;
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        TextView btnConfirm = ViewBindings.findChildViewById(rootView, R.id.btn_confirm);
        if (btnConfirm == null) {
            id = R.id.btn_confirm;
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        TextView tvMessage = ViewBindings.findChildViewById(rootView, R.id.tv_message);
        if (tvMessage == null) {
            id = R.id.tv_message;
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
        if (tvTitle == null) {
            id = R.id.tv_title;
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        // The root must be a FrameLayout; any other root type makes this cast throw
        // ClassCastException after all five lookups succeed.
        return new DialogCommonSystemTipBinding((FrameLayout) rootView, btnCancel, btnClose, btnConfirm, tvMessage, tvTitle);
    }
}

/*
 * Stand-in for material-dialogs 0.9.x com.afollestad.materialdialogs.MaterialDialog and its
 * Builder (the served 0.9.6.0 is built on the old support library, not androidx): an Android
 * AlertDialog with title, content, up to three buttons with callbacks, an optional custom view and
 * an optional "don't ask again" check box.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

/**
 * The published MaterialDialog extends Dialog through its own DialogBase, not AlertDialog, so this
 * stub has AlertDialog's methods and layout, which the library class does not.
 */
public class MaterialDialog extends AlertDialog {
    private CheckBox checkBoxPrompt;

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    protected MaterialDialog(Context context) {
        super(context);
    }

    public boolean isPromptCheckBoxChecked() {
        return checkBoxPrompt != null && checkBoxPrompt.isChecked();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private SingleButtonCallback onNeutral;
        private boolean cancelable = true;
        private View customView;
        private boolean wrapInScrollView;
        private CharSequence checkBoxPrompt;
        private boolean checkBoxChecked;
        private CompoundButton.OnCheckedChangeListener checkBoxListener;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder neutralText(CharSequence text) {
            neutralText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            onNeutral = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder checkBoxPromptRes(int textRes, boolean initiallyChecked, CompoundButton.OnCheckedChangeListener listener) {
            checkBoxPrompt = context.getText(textRes);
            checkBoxChecked = initiallyChecked;
            checkBoxListener = listener;
            return this;
        }

        public MaterialDialog build() {
            final MaterialDialog dialog = new MaterialDialog(context);
            if (title != null) dialog.setTitle(title);
            if (content != null) dialog.setMessage(content);
            dialog.setCancelable(cancelable);
            addButton(dialog, BUTTON_POSITIVE, positiveText, onPositive, DialogAction.POSITIVE);
            addButton(dialog, BUTTON_NEGATIVE, negativeText, onNegative, DialogAction.NEGATIVE);
            addButton(dialog, BUTTON_NEUTRAL, neutralText, onNeutral, DialogAction.NEUTRAL);
            View view = customView;
            if (view != null && wrapInScrollView) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(view);
                view = scroll;
            }
            if (checkBoxPrompt != null) {
                dialog.checkBoxPrompt = new CheckBox(context);
                dialog.checkBoxPrompt.setText(checkBoxPrompt);
                dialog.checkBoxPrompt.setChecked(checkBoxChecked);
                dialog.checkBoxPrompt.setOnCheckedChangeListener(checkBoxListener);
                view = dialog.checkBoxPrompt;
            }
            if (view != null) dialog.setView(view);
            return dialog;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }

        private static void addButton(final MaterialDialog dialog, int which, CharSequence text,
                                      final SingleButtonCallback callback, final DialogAction action) {
            if (text == null) return;
            dialog.setButton(which, text, (DialogInterface d, int w) -> {
                if (callback != null) callback.onClick(dialog, action);
            });
        }
    }
}

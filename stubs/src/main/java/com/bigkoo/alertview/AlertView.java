/*
 * Stand-in for com.bigkoo.alertview.AlertView (library not served): a dialog listing the given
 * entries (destructive ones first, then the others) with a cancel button; a tap reports the
 * entry's position, cancel reports -1.
 */
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    public enum Style {
        ActionSheet, Alert
    }

    private final AlertDialog.Builder builder;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        final AlertView self = this;
        List<String> items = new ArrayList<>();
        if (destructive != null) items.addAll(Arrays.asList(destructive));
        if (others != null) items.addAll(Arrays.asList(others));
        builder = new AlertDialog.Builder(context).setTitle(title);
        if (msg != null && items.isEmpty()) builder.setMessage(msg);
        builder.setItems(items.toArray(new String[0]), (dialog, which) -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(self, which);
        });
        if (cancel != null) {
            builder.setNegativeButton(cancel, (dialog, which) -> {
                if (onItemClickListener != null) onItemClickListener.onItemClick(self, -1);
            });
        }
    }

    public void show() {
        builder.show();
    }
}

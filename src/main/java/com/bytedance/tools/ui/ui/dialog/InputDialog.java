/*
 * Builds a dialog with one labelled text field per entry in options, where each pair gives a label
 * and a starting value. The fields are kept in inputViews in the same order, so
 * ConfirmClickListener can read them back as a comma-joined value. Set options before the first
 * show, because the rows are only added in onCreate.
 */
package com.bytedance.tools.ui.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class InputDialog extends MessageDialog {
    public InputDialog(Context context) {
        // This layout is inflated by MessageDialog into its stub and becomes customView, which
        // receives the rows below.
        super(context, 2131492947);
        this.inputViews = new ArrayList();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<Pair<String, String>> optionList = this.options;
        if (optionList != null) {
            if (optionList.isEmpty()) {
                return;
            }
            View view = this.customView;
            // Rows are added only when the inflated view is a LinearLayout; otherwise the dialog
            // shows no fields.
            if (view instanceof LinearLayout) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (Pair<String, String> pair : this.options) {
                    String label = pair.first;
                    String value = pair.second;
                    view = LayoutInflater.from(getContext()).inflate(2131493157, null);
                    ((TextView) view.findViewById(2131297343)).setText(label + ":");
                    TextView textView = (EditText) view.findViewById(2131298299);
                    // A null starting value shows as an empty field.
                    if (value == null) {
                        value = "";
                    }
                    textView.setText(value);
                    this.inputViews.add(textView);
                    viewGroup.addView(view, new LinearLayout.LayoutParams(-1, -2));
                }
            }
        }
    }

    @Override
    public final void show() {
        super.show();
    }

    public List<Pair<String, String>> options;
    public final ArrayList inputViews;
}

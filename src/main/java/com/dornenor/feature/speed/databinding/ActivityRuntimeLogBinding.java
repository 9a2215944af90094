/*
 * Binds the eight views of the activity_runtime_log layout under a LinearLayout root and exposes
 * them, with the root, as public final fields. inflate builds the views without attaching, adds
 * the root to the parent when asked, then calls bind. bind checks each id in a fixed order through
 * nested ifs and constructs the binding only when all are found. The first id with no matching
 * view is named in the NullPointerException bind throws, and later ids are not checked.
 */
package com.dornenor.feature.speed.databinding;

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
import com.dornenor.speedclient.R;

public final class ActivityRuntimeLogBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView btnBack;
    @NonNull
    public final TextView btnFilter;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final TextView btnCoreLog;
    @NonNull
    public final TextView btnDomainLog;
    @NonNull
    public final TextView tvLogContent;
    @NonNull
    public final TextView btnRuntimeLog;
    @NonNull
    public final TextView tvSource;

    /**
     * Public and positional: textView through textView7 and ivBack fill the fields in declaration
     * order, and nothing checks that the views come from one layout.
     */
    public ActivityRuntimeLogBinding(@NonNull LinearLayout linearLayout, @NonNull TextView textView,
                                      @NonNull TextView textView2, @NonNull ImageView ivBack, @NonNull TextView textView3,
                                      @NonNull TextView textView4, @NonNull TextView textView5, @NonNull TextView textView6,
                                      @NonNull TextView textView7) {
        this.rootView = linearLayout;
        this.btnBack = textView;
        this.btnFilter = textView2;
        this.ivBack = ivBack;
        this.btnCoreLog = textView3;
        this.btnDomainLog = textView4;
        this.tvLogContent = textView5;
        this.btnRuntimeLog = textView6;
        this.tvSource = textView7;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRuntimeLogBinding inflate(
            @NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityRuntimeLogBinding inflate(
            @NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Attach is always false here, so bind gets the layout's own root; when z is true,
        // viewGroup must be non-null for addView.
        View inflate = layoutInflater.inflate(R.layout.activity_runtime_log, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ActivityRuntimeLogBinding bind(@NonNull View view) {
        // i is set before each lookup so the throw names the id whose search returned null.
        int i = R.id.btnBack;
        TextView textView = ViewBindings.findChildViewById(view, R.id.btnBack);
        if (textView != null) {
            i = R.id.btnFilter;
            TextView textView2 = ViewBindings.findChildViewById(view, R.id.btnFilter);
            if (textView2 != null) {
                i = R.id.ivDelete;
                // ivBack holds the view at id ivDelete; field name and id differ, so renaming one
                // does not change the other.
                ImageView ivBack = ViewBindings.findChildViewById(view, R.id.ivDelete);
                if (ivBack != null) {
                    i = R.id.tvCoreLog;
                    // The three log selectors have tv-prefixed ids, tvCoreLog, tvDomainLog and
                    // tvRuntimeLog, but are stored in btn-prefixed fields.
                    TextView textView3 = ViewBindings.findChildViewById(view, R.id.tvCoreLog);
                    if (textView3 != null) {
                        i = R.id.tvDomainLog;
                        TextView textView4 = ViewBindings.findChildViewById(view, R.id.tvDomainLog);
                        if (textView4 != null) {
                            i = R.id.tvLogContent;
                            TextView textView5 = ViewBindings.findChildViewById(view, R.id.tvLogContent);
                            if (textView5 != null) {
                                i = R.id.tvRuntimeLog;
                                TextView textView6 = ViewBindings.findChildViewById(view, R.id.tvRuntimeLog);
                                if (textView6 != null) {
                                    i = R.id.tvSource;
                                    TextView textView7 = ViewBindings.findChildViewById(view, R.id.tvSource);
                                    if (textView7 != null) {
                                        // view must be a LinearLayout; any other root type fails
                                        // with ClassCastException after all eight lookups succeed.
                                        return new ActivityRuntimeLogBinding((LinearLayout) view, textView, textView2, ivBack,
                                                textView3, textView4, textView5, textView6, textView7);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null, with i holding that id; e.g. a layout without
        // tvSource yields a message naming tvSource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}

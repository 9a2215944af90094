/*
 * The app update offer: title, version and notes from the arguments ("title", "version",
 * "content"); "立即更新" opens the download ("url") in the browser. With "force" = "1" the
 * dialog cannot be dismissed without updating.
 */
package com.app.yl.update.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class UpdateDialog extends DialogFragment {
    private final Activity activity;

    /**
     * A no-argument constructor lets the system recreate the fragment; activity is then null and
     * requireActivity() is used instead.
     */
    public UpdateDialog() {
        this.activity = null;
    }

    public UpdateDialog(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without arguments the defaults apply: title "发现新版本", empty version and notes, no url,
        // and not forced.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // Only the exact string "1" forces the update; any other value or none allows dismissal.
        boolean force = "1".equals(args.getString("force"));
        Activity activity = this.activity != null ? this.activity : requireActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(args.getString("title", "发现新版本") + " " + args.getString("version", ""))
                .setMessage(args.getString("content", ""))
                .setPositiveButton("立即更新", (dialog, which) -> {
                    String url = args.getString("url");
                    // Without a url the button only closes the dialog.
                    if (url != null) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
        // A forced dialog gets no "以后再说" button, leaving update as the only button.
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        // setCancelable(false) also blocks Back and touches outside the dialog.
        setCancelable(!force);
        return builder.create();
    }
}

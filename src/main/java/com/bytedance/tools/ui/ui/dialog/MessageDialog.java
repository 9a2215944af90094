/*
 * Base confirm/cancel dialog. onCreate sets the shared frame layout and finds its buttons, title
 * and icon. It then inflates the layout id given to the constructor into a ViewStub and attaches
 * ConfirmClickListener and CancelClickListener, which act through the listener field. updateViews
 * copies message into the title and sets the button labels and icon visibility. It runs at
 * creation and again on every show, so message can change between shows.
 */
package com.bytedance.tools.ui.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwad.sdk.R;

public class MessageDialog extends Dialog {
    public MessageDialog(Context context, int layoutResId) {
        super(context, 2131887233);
        this.layoutResId = -1;
        this.iconResId = -1;
        this.layoutResId = layoutResId;
    }

    public final void updateViews() {
        TextView textView = this.title;
        if (textView != null) {
            if (!TextUtils.isEmpty(this.message)) {
                this.title.setText(this.message);
                this.title.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
        Button button = this.confirmButton;
        if (button != null) {
            // TextUtils.isEmpty(null) is true, so both buttons get their default labels.
            if (!TextUtils.isEmpty(null)) {
                this.confirmButton.setText(null);
            } else {
                this.confirmButton.setText("确定");
            }
        }
        button = this.cancelButton;
        if (button != null) {
            if (!TextUtils.isEmpty(null)) {
                this.cancelButton.setText(null);
            } else {
                this.cancelButton.setText("取消");
            }
        }
        ImageView imageView = this.icon;
        if (imageView != null) {
            // iconResId is final and fixed at -1 by the constructor, so this takes the branch that
            // hides the icon.
            int i = this.iconResId;
            if (i != -1) {
                imageView.setImageResource(i);
                this.icon.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492944);
        // Together with the empty onBackPressed, this leaves the buttons as the only way for a
        // user to close the dialog.
        setCanceledOnTouchOutside(false);
        this.cancelButton = (Button) findViewById(2131297702);
        this.confirmButton = (Button) findViewById(2131297748);
        this.title = (TextView) findViewById(R.id.title);
        this.icon = (ImageView) findViewById(R.id.image);
        int i = this.layoutResId;
        // Only a positive id is inflated; with -1 the stub stays empty and customView stays null.
        if (i > 0) {
            ViewStub viewStub = (ViewStub) findViewById(2131296481);
            viewStub.setLayoutResource(i);
            this.customView = viewStub.inflate();
        }
        updateViews();
        this.confirmButton.setOnClickListener(new ConfirmClickListener(this));
        this.cancelButton.setOnClickListener(new CancelClickListener(this));
    }


    @Override
    public void show() {
        super.show();
        // On the first show, Dialog.show has already run onCreate, so the views exist. Refreshing
        // afterwards applies any message set since the last show.
        updateViews();
    }


    @Override
    public final void onBackPressed() {
    }

    public Button cancelButton;
    public Button confirmButton;
    public View customView;
    public ImageView icon;
    public final int iconResId;
    public Listener listener;
    public String message;
    public int layoutResId = -1;
    public TextView title;

    public static interface Listener {
    }
}

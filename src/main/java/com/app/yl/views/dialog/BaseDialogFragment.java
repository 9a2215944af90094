package com.app.yl.views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.fragment.app.DialogFragment;

import com.app.yl.utils.DeviceUtils;

/**
 * Builds a BottomPushDialog from the overridable settings below; subclasses supply the layout and
 * wire their views in initView.
 */
abstract class BaseDialogFragment extends DialogFragment {

    /**
     * content view resource id
     */
    public abstract int contentViewResId();

    /**
     * is dismiss when clicking outside, default is true
     */
    public Boolean cancelable() { return true; }

    /**
     * is use translate background, default is true
     */
    public Boolean isBgTranslate() { return true; }

    /**
     * full screen or not. default is false.
     * only used when height() returns 0.
     */
    public Boolean isFullScreen() { return false; }

    /**
     * is full screen not include status bar, default is true
     */
    public Boolean isFullScreenNotIncludeStatusBar() { return true; }

    /**
     * is background translate when dismiss.
     * default is true
     */
    public Boolean isBgTranslateWhenDismiss() { return true; }

    /**
     * the height of dialog.
     * if necessary, you need to override it
     */
    public int height() {
        return 0;
    }

    /**
     * here we init the content view,
     * you can find view by yourself and use contentView() method to get content view
     */
    public abstract void initView(View contentView, Dialog dialog);

    /**
     * provide scroll view if you have
     */
    public ScrollView scrollView() {
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        BottomPushDialog dialog = new BottomPushDialog(getActivity())
                .isBgTranslate(isBgTranslate())
                .isBgTranslateWhenDismiss(isBgTranslateWhenDismiss())
                .contentViewResId(contentViewResId())
                .cancelable(cancelable());

        int height = height();
        // A height of 0 means automatic: the full display height, or the display height minus the
        // status bar. For example, 2340 - 80 gives 2260.
        if (height == 0) {
            if (isFullScreen()) {
                height = DeviceUtils.getDefaultDisplay().getHeight() ;

            } else {
                height = DeviceUtils.getDefaultDisplay().getHeight() - DeviceUtils.getStatusBarHeight();
            }
        }
        dialog.height(height);

        // scrollView() is called twice, so an override should return the same view each time.
        if (scrollView() != null) {
            dialog.scrollView(scrollView());
        }

        // Runs before the dialog is shown, on the view already inflated from contentViewResId, so
        // subclasses can find their views here.
        initView(dialog.contentView(), dialog);

        return dialog;
    }

    @Override
    public void dismiss() {
        // Dismisses the underlying dialog directly; does nothing unless the fragment is added and
        // is neither detached nor being removed.
        if (!isAdded() || isDetached() || isRemoving()) return;
        getDialog().dismiss();
    }
}

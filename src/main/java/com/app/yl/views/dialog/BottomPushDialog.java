/*
 * Bottom-anchored dialog set up through chained setters and assembled in init when the dialog is
 * created. The content view goes inside a base layout with a mask view behind it. Tapping the mask
 * closes the dialog when cancelable. Tapping the content does nothing, and an optional downward
 * swipe can close it. show can fade the mask in, and dismiss can clear it before the real dismiss
 * runs 100 ms later.
 */
package com.app.yl.views.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.app.yl.R;

/**
 * 由底部弹出的对话框
 */
public class BottomPushDialog extends Dialog {
    protected ScrollView mScrollView;
    /**
     * When set before creation, every view with an id in the content tree reports its clicks here.
     */
    protected BottomPushDialog.OnClickListener onClickListener;
    protected View contentView;
    /**
     * Controls back-key and outside-touch cancelling at creation; the mask tap reads it each time.
     */
    protected boolean isCancelable = true;
    /**
     * Stored for reference only; contentViewResId inflates the view straight away.
     */
    protected int contentViewResId = -1;
    protected boolean isBgTranslate;
    /**
     * Zero means wrap content; any other value is a fixed pixel height for the content.
     */
    protected int height;
    protected boolean isBgTranslateWhenDismiss = true;
    /**
     * Off by default; when on, a downward fling closes the dialog.
     */
    protected boolean isSwipeDownDismissEnable = false;

    public BottomPushDialog(Context context) {
        super(context, R.style.bottomPushDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every setter read by init must be called before the dialog is first created; later
        // changes to height, listener or swipe have no effect.
        init();
    }

    /**
     * 设置是否可以用返回键或者点击对话框外面取消
     */
    public BottomPushDialog cancelable(boolean cancelable) {
        this.isCancelable = cancelable;
        return this;
    }


    /**
     * 设置对话框的内容视图
     */
    public BottomPushDialog contentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /**
     * 设置布局视图
     */
    public BottomPushDialog contentViewResId(int contentViewResId) {
        this.contentViewResId = contentViewResId;
        // Replaces any view passed to contentView earlier; contentView() returns the inflated view
        // at once, before the dialog is created.
        this.contentView = View.inflate(getContext(), contentViewResId, null);
        return this;
    }

    /**
     * 设置对话框的高度
     */
    public BottomPushDialog height(int height) {
        this.height = height;
        return this;
    }

    /**
     * 对话框的按钮点击监听器，会递归分配所有子视图
     */
    public BottomPushDialog setOnClickListener(BottomPushDialog.OnClickListener listener) {
        onClickListener = listener;
        return this;
    }


    public BottomPushDialog isBgTranslate(boolean translate) {
        this.isBgTranslate = translate;
        return this;
    }

    public BottomPushDialog isBgTranslateWhenDismiss(boolean isBgTranslateWhenDismiss) {
        this.isBgTranslateWhenDismiss = isBgTranslateWhenDismiss;
        return this;
    }

    public BottomPushDialog isSwipeDownDismissEnable(boolean isSwipeDownDismissEnable) {
        this.isSwipeDownDismissEnable = isSwipeDownDismissEnable;
        return this;
    }

    public BottomPushDialog scrollView(ScrollView scrollView) {
        this.mScrollView = scrollView;
        return this;
    }

    protected void init() {
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isCancelable);
        if (onClickListener != null) {
            // Listeners are assigned before the content is added to the base, and only to views
            // that exist at this point.
            assignClickListenerRecursively(contentView);
        }

        @SuppressLint("InflateParams") ViewGroup base = (ViewGroup) View.inflate(this.getContext(), R.layout.base_dialog, null);
        // A content view with no background gets white, so the mask does not show through.
        if (contentView.getBackground() == null) {
            contentView.setBackgroundColor(Color.WHITE);
        }

        // 拦截内容区域的点击，避免穿透到遮罩层
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Tapping the mask dismisses only when isCancelable is true.
        View mask = base.findViewById(R.id.mask);
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelable) {
                    dismiss();
                }
            }
        });

        // A height of 0 becomes WRAP_CONTENT, and gravity BOTTOM pins the content to the bottom of
        // the base layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
        params.gravity = Gravity.BOTTOM;

        base.addView(contentView, params);

        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(base);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (isSwipeDownDismissEnable) {
            // A fling closes the dialog when it travels more than 300 px downward in raw screen Y.
            // For example, from y=400 to y=750 is 350, so it closes. With a scroll view, the close
            // also needs the scroll view scrolled to the top.
            final GestureDetector mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if( e1 == null || e2 == null ) return false;

                    if (mScrollView != null) {
                        if (e2.getRawY() - e1.getRawY() > 300 && mScrollView.getScrollY() <= 0) {
                            dismiss();
                            return true;
                        }
                    } else if( e2.getRawY() - e1.getRawY() > 300 ){
                        dismiss();
                        return true;
                    }

                    // Any other fling is left to the default handling.
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });

            contentView.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return mGestureDetector.onTouchEvent(event);
                }
            });
            // The scroll view gets the same detector so a fling that starts over it is also seen.
            if (mScrollView != null) {
                mScrollView.setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return mGestureDetector.onTouchEvent(event);
                    }
                });
            }
        }
    }

    @Override
    public void show() {
        super.show();

        // Without a translucent background, the mask fades to 30% opacity over 300 ms, starting
        // 300 ms after show.
        if (!isBgTranslate) {
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.mask).animate().alpha(0.3f).setDuration(300).start();
                }
            }, 300);
        }
    }

    @Override
    public void dismiss() {
        if (isBgTranslateWhenDismiss) {
            // Hides the mask at once so it is not seen while the dialog waits to close.
            findViewById(R.id.mask).setAlpha(0.0f);
        }

        // The real dismiss runs 100 ms later on the content view's queue, and any exception it
        // throws is ignored.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    BottomPushDialog.super.dismiss();
                } catch (Exception ignore) {
                }
            }
        }, 100);
    }


    /**
     * Depth-first: children are visited from last to first, then the view itself, so every view
     * with an id in the tree gets the listener.
     */
    private void assignClickListenerRecursively(View view) {
        if (view == null) return;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; --i) {
                assignClickListenerRecursively(group.getChildAt(i));
            }
        }
        setClickListener(view);
    }

    private void setClickListener(final View view) {
        int id = view.getId();
        // Views without an id are skipped, so the listener only hears from views it can tell
        // apart.
        if (id == View.NO_ID) {
            return;
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks again at click time, so a listener set to null later stops the reports.
                if (onClickListener == null) {
                    return;
                }
                onClickListener.onClick(BottomPushDialog.this, view);
            }
        });
    }

    public View contentView() {
        return contentView;
    }

    public interface OnClickListener {
        void onClick(BottomPushDialog dialog, View view);
    }
}

/*
 * Routes the launch screen to the next activity. IInitData reads two stored flags; only when both
 * are true does it start the ad SDK and wait for its callback. A 5-second fallback runs on the
 * main-thread handler, so a callback that never arrives cannot stall the screen. Success, failure,
 * a thrown exception or the timeout all end in initData, and hasNavigated makes sure only the
 * first of them opens a screen.
 */
package com.app.yl.views.activity;

import android.os.Handler;
import android.os.Looper;

import com.app.yl.R;
import com.app.yl.utils.AppUtils;
import com.app.yl.utils.PreferenceUtil;
import com.app.yl.views.BaseActivity;
import com.blankj.utilcode.util.LogUtils;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dornenor.ylsdk.CProxClient;

public class WelcomeActivity extends BaseActivity {
    /**
     * Fallback delay in milliseconds before initData runs without an SDK callback.
     */
    private static final int TIMEOUT_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set once by initData and never cleared, so later callbacks or the timeout return without
     * opening a second activity.
     */
    private volatile boolean hasNavigated = false;

    @Override
    public boolean isShowBackButton() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int IGetContentViewResId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void IFindViews() {
    }

    @Override
    public void IInitData() {
        boolean adOpen = false;
        adOpen = PreferenceUtil.getBoolean("IS_FIRST", adOpen);
        boolean switchVideo = false;
        switchVideo = PreferenceUtil.getBoolean("SWITCH_VIDEO", switchVideo);
        PreferenceUtil.putString("isDebug", "0");
        // Both flags default to false, so on a fresh install the SDK is not started and initData
        // runs at once.
        if (adOpen && switchVideo) {
            // 安全超时：避免 SDK init 回调不触发导致页面卡死
            handler.postDelayed(() -> {
                // The check here is a fast path only; initData repeats it under its lock.
                if (!hasNavigated) {
                    LogUtils.w("TTAdSdk.start timeout, proceed anyway");
                    initData();
                }
            }, TIMEOUT_MS);
            try {
                TTAdSdk.start(new TTAdSdk.Callback() {
                    @Override
                    public void success() {
                        LogUtils.i("TTAdSdk.start success");
                        if (!hasNavigated) {
                            // Removes the pending timeout runnable, because the handler holds no
                            // other messages.
                            handler.removeCallbacksAndMessages(null);
                            initData();
                        }
                    }
                    @Override
                    public void fail(int code, String msg) {
                        LogUtils.i("TTAdSdk.start fail: code = " + code + " msg = " + msg);
                        if (!hasNavigated) {
                            handler.removeCallbacksAndMessages(null);
                            initData();
                        }
                    }
                });
            } catch (Exception e) {
                LogUtils.e("TTAdSdk.start exception: " + e.getMessage());
                // A synchronous throw from start still cancels the timeout and moves on.
                handler.removeCallbacksAndMessages(null);
                initData();
            }
        } else {
            initData();
        }
    }

    /**
     * synchronized because the SDK callback and the handler runnable may arrive on different
     * threads; the test-and-set below then lets only one caller through.
     */
    private synchronized void initData() {
        if (hasNavigated) return;
        hasNavigated = true;
        CProxClient.CurlInit();
        boolean isFirst = false;
        isFirst = PreferenceUtil.getBoolean("IS_FIRST", isFirst);
        // 判断是否进入过引导页
        boolean isGuide = false;
        isGuide = PreferenceUtil.getBoolean("IS_GUIDE", isGuide);
        // Checked in order: an unset IS_FIRST goes to permissions first, then an unset IS_GUIDE
        // goes to the guide, and only with both set does the splash screen open.
        if (!isFirst) {
            AppUtils.jump(IGetContext(), PermissionActivity.class);
            finish();
        } else if (!isGuide) {
            AppUtils.jump(IGetContext(), GuideActivity.class);
            finish();
        } else {
            LogUtils.i("ttad init success");
            AppUtils.jump(IGetContext(), SplashActivity.class);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the timeout if the activity is destroyed before it fires.
        handler.removeCallbacksAndMessages(null);
    }
}

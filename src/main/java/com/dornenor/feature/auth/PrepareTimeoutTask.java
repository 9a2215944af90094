/*
 * When run, calls OneKeyLoginHelper.LoginUtils.completeInit with the stored requestId, false and
 * the reason "sdk_prepare_timeout".
 */
package com.dornenor.feature.auth;

public final class PrepareTimeoutTask implements Runnable {

    public final long requestId;

    public PrepareTimeoutTask(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public void run() {
        OneKeyLoginHelper.LoginUtils.completeInit(requestId, false, "sdk_prepare_timeout");
    }
}

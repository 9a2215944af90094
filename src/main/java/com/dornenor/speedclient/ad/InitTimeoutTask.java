/*
 * Runnable that reports code -2 and a timeout message for one request id through
 * AdSdkManager.dispatchStartResult.
 */
package com.dornenor.speedclient.ad;

/**
 * 广告SDK初始化超时任务
 * 
 * 以错误码 -2 通知对应请求初始化超时
 */
public final class InitTimeoutTask implements Runnable {
    public final long requestId;

    public InitTimeoutTask(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public void run() {
        AdSdkManager.INSTANCE.dispatchStartResult(requestId, -2, "广告服务初始化超时");
    }
}

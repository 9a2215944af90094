/*
 * ThreadFactory whose mode, fixed at construction, picks the static builder for each thread: 0
 * uses the VPN service's log thread builder, and any other value uses the runtime log uploader's.
 */
package com.dornenor.vpn;

import com.dornenor.vpn.logging.RuntimeLogUploader;

import java.util.concurrent.ThreadFactory;

public final class LogThreadFactory implements ThreadFactory {
    public final int mode;

    public LogThreadFactory(int mode) {
        this.mode = mode;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.mode) {
            case 0:
                return DorneNorVpnService.newLogThread(runnable);
            default:
                return RuntimeLogUploader.newUploadThread(runnable);
        }
    }
}

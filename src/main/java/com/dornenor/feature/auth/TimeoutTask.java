/*
 * The groupId picks the action: 0 ends pre-login with the timeout, a false flag and the reason
 * "sdk_prepare_timeout"; any other value polls a VPN restart with the same millisecond value.
 */
package com.dornenor.feature.auth;

import com.dornenor.vpn.VpnManager;

public final class TimeoutTask implements Runnable {

    public final long cancelTimeoutMs;
    public final int groupId;

    public TimeoutTask(long cancelTimeoutMs, int groupId) {
        this.groupId = groupId;
        this.cancelTimeoutMs = cancelTimeoutMs;
    }

    @Override
    public final void run() {
        switch (this.groupId) {
            case 0:
                Long timeout = this.cancelTimeoutMs;
                OneKeyLoginHelper.Companion.finishPreLogin(timeout, false, "sdk_prepare_timeout");
                break;
            default:
                VpnManager.pollRestartFromHandler(this.cancelTimeoutMs);
                break;
        }
    }
}

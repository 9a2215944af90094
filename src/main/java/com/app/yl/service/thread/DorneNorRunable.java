/*
 * The work of one acceleration run inside YueLunVpnService: run() opens the tunnel and the VPN,
 * shutDown closes them (isDownload: stopped to let a game download through, so no stop status is
 * sent).
 */
package com.app.yl.service.thread;

import android.app.PendingIntent;

public interface DorneNorRunable extends Runnable {
    void setConfigureIntent(PendingIntent intent);

    void shutDown(boolean isDownload);
}

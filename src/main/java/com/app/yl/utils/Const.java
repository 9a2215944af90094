/*
 * App-wide constants: where game apks are downloaded, whether the switch (host) mode of the tunnel
 * is used, and the broadcast sent when the server link drops.
 */
package com.app.yl.utils;

import android.os.Environment;

public class Const {
    /** Directory game apks are downloaded to. */
    public static final String DOWNLOAD_FILE_URL = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/";
    /** true: the tunnel runs through the switch host (CDornenorHost); false: plain mode. */
    public static final boolean IS_SWITCH = false;
    /** Broadcast action: the native client lost its server link. */
    public static final String VPN_DORNENOR_DISCONNECT = "com.app.yl.vpn.DISCONNECT";
}

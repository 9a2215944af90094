/*
 * Stand-in for the JNI face of the newer tun2socks engine (libylproxy_go.so): on a device it takes
 * ownership of the VPN interface's detached fd and forwards its packets to a socks5:// proxy. The
 * native library can't be had, so this accepts the calls and answers as the engine would; the
 * app reads nothing back from it and no packet is moved. 0 from start() is success, after which
 * the native side owns the fd; a failure leaves the fd with the caller.
 */
package org.dornenor.tunbybzn;

public final class TunBybzNJni {
    private TunBybzNJni() {
    }

    public static int start(int fd, int mtu, String proxy, String logLevel, int udpTimeoutSeconds) {
        if (fd < 0 || proxy == null || !proxy.startsWith("socks5://")) {
            return -1;
        }
        return 0;
    }

    public static void stop() {
        // Nothing runs, so there is nothing to stop.
    }
}

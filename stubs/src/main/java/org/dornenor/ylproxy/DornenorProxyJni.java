/*
 * Stand-in for the JNI face of the legacy tun2socks engine (libylproxy.so): on a device it reads
 * packets from the VPN interface's file descriptor and hands them to the local SOCKS proxy. The
 * native library can't be had, so this accepts the calls and answers as the engine would;
 * the app reads nothing back from it and no packet is moved. 0 from start() is success.
 */
package org.dornenor.ylproxy;

public final class DornenorProxyJni {
    private DornenorProxyJni() {
    }

    public static int start(int fd, int mtu, String ip, String mask, String ipv6,
                            String tcpSocksAddress, String udpSocksAddress, String dnsAddress,
                            int udpRelay, int enableUdp, int logLevel) {
        if (fd < 0 || tcpSocksAddress == null || tcpSocksAddress.isEmpty()) {
            return -1;
        }
        return 0;
    }

    public static void stop() {
        // Nothing runs, so there is nothing to stop.
    }
}

/*
 * Lists the native runtime choices, each paired with a shared library file name.
 */
package com.dornenor.vpn

enum class TunRuntimeEngine(val libraryName: String) {
    CORE("libyuelun_core.so"),
    LEGACY("libylproxy.so"),
    NEW("libylproxy_go.so"),
    HEV("libhev-socks5-tunnel.so"),
}

package com.dornenor.vpn;

public final class R {
    private R() {}
}

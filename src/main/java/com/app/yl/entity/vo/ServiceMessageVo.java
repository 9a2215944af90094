/*
 * A message for the VPN service: what it asks for and its data.
 */
package com.app.yl.entity.vo;

import android.os.Bundle;

public class ServiceMessageVo {
    private int what;
    private Bundle bundle;

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}

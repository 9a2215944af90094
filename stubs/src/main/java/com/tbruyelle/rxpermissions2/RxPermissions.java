/*
 * Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2.RxPermissions; library not served):
 * answers whether all the asked runtime permissions are granted to the app. The system's
 * permission dialog is the device's part; this stand-in reports the current grant state.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(() -> {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) return false;
            }
            return true;
        });
    }
}

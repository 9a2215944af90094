/*
 * The app's helpers: its version code, installed-game checks, the login gate, the VPN stop, the
 * asset copy the native client reads, time spans for the UI and a random number in a range.
 */
package com.app.yl.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.yl.data.DataRepository;
import com.app.yl.service.YueLunVpnService;
import com.app.yl.ui.login.LoginActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ServiceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Random;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;

public class AppUtil {
    /** Action of the VPN service's status broadcasts. */
    private static final String VPN_STATUS_ACTION = "com.app.yl.vpn.STATUS";

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Copies an asset into the cache directory (same name) so native code can open it by path.
     */
    public static void copyAssetAndWrite(Context context, String fileName) {
        File target = new File(context.getCacheDir(), fileName);
        try (InputStream in = context.getAssets().open(fileName); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            LogUtils.e("copy asset " + fileName + " failed: " + e.getMessage());
        }
    }

    /**
     * Stops the acceleration: asks the running VPN service to stop.
     */
    public static void disconnectVpnServer(Application application) {
        if (ServiceUtils.isServiceRunning(YueLunVpnService.class)) {
            Intent intent = new Intent(application, YueLunVpnService.class);
            intent.setAction("com.app.yl.vpn.STOP");
            application.startService(intent);
        }
    }

    public static String getBroadCastIntentFilterStr() {
        return VPN_STATUS_ACTION;
    }

    /** A random number from min to max, both included. */
    public static int getNum(int min, int max) {
        return min + new Random().nextInt(max - min + 1);
    }

    /** Whether any of the game's packages is installed. */
    public static boolean isAppInstall(List<String> packageNames) {
        if (ObjectUtils.isEmpty(packageNames)) {
            return false;
        }
        for (String packageName : packageNames) {
            if (isAppInstallOne(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppInstallOne(String packageName) {
        return !ObjectUtils.isEmpty(packageName) && AppUtils.isAppInstalled(packageName);
    }

    /**
     * Whether a user is logged in (a session token is kept); if not, the login screen opens.
     */
    public static boolean isUserLogin(BaseViewModel<DataRepository> viewModel, BaseActivity activity) {
        if (!ObjectUtils.isEmpty(viewModel.model.getToken())) {
            return true;
        }
        activity.startActivity(LoginActivity.class);
        return false;
    }

    public static void startLoginActivity() {
        ActivityUtils.startActivity(LoginActivity.class);
    }

    /** A time span for display, down to seconds ("1小时2分钟3秒"). */
    public static String millis2FitTimeSpan(long millis) {
        return millis2FitTimeSpan(millis, 4);
    }

    /** A time span for display with at most precision units (day, hour, minute, second). */
    public static String millis2FitTimeSpan(long millis, int precision) {
        return ConvertUtils.millis2FitTimeSpan(millis, precision);
    }

    /** Shows a fragment in the activity's container. */
    public static void commitFragment(FragmentActivity activity, int containerId, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}

/*
 * Robolectric's part of the device for the older client's Bugly (registered in yl's
 * robolectric.properties, so its tests and the start runner use it): Android names an app's
 * process after its package, and Bugly reads that name from /proc/<pid>/cmdline to set up its
 * upgrade module (Beta) only in the app's main process. Robolectric's process has pid 0 and no such
 * entry, so Bugly took the name "0" and Beta never set itself up. This shadow answers that one read
 * with the process name Android gives the app.
 */
package launcher;

import android.app.Application;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.tencent.bugly.crashreport.common.info.AppInfo", isInAndroidSdk = false)
public class ShadowProcessName {
    /** The name of the process with this pid: the app's own, as Android names it. */
    @Implementation
    protected static String a(int pid) {
        return pid == Process.myPid() ? Application.getProcessName() : String.valueOf(pid);
    }
}

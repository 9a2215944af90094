/*
 * Checks whether packageName has a signing certificate matching sig, passing certificate type 1.
 */
package androidx.browser.trusted;

import android.content.pm.PackageManager;

public final class g {

    public static boolean o(PackageManager pm, String packageName, byte[] sig) {
        return pm.hasSigningCertificate(packageName, sig, 1);
    }
}

/*
 * Stand-in for Bugly Pro's entry com.tencent.bugly.library.Bugly (Bugly Pro is not served; the
 * served crashreport has no such class). The speed client tags reports with the signed-in user's
 * id; with no Bugly Pro reporter, the id is only kept.
 */
package com.tencent.bugly.library;

import android.content.Context;

public final class Bugly {

    /** The user id reports would carry. */
    private static volatile String userId;

    private Bugly() {
    }

    public static void updateUserId(Context context, String id) {
        userId = id;
    }
}

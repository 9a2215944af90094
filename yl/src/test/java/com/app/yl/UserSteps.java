/*
 * What the older client's tests do as a user would: let the screens' native calls answer, log a
 * phone in at the stand-in with the SMS code it writes to the log, and tap what the screen shows by
 * its word (a view with that text or description, or the clickable row around it).
 */
package com.app.yl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.entity.response.GetUserInfoBean;
import com.app.yl.entity.response.LoginBean;
import com.dornenor.ylsdk.CProxClient;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;

public final class UserSteps {
    private UserSteps() {
    }

    /** Lets the native calls (RxJava's io threads) answer and the main looper run their results. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** The last SMS code the stand-in wrote to the log for the phone. */
    public static String lastCode(String phone) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("code for " + phone)) code = item.msg.replaceAll(".*: ", "");
        }
        return code;
    }

    /** Logs the phone in and keeps the session and login as the login screen does. */
    public static LoginBean login(String phone) {
        CProxClient.DornenorSendPhoneCode(phone);
        String reply = CProxClient.DornenorPhoneLogin("1", phone, lastCode(phone), "android", "1.0.0");
        LoginBean login = new Gson().fromJson(JsonParser.parseString(reply).getAsJsonObject().get("data"), LoginBean.class);
        LocalDataSourceImpl.getInstance().saveToken(login.getSession_id());
        LocalDataSourceImpl.getInstance().saveLoginBean(login);
        return login;
    }

    /** The user's info as the My tab hands it to the profile and settings screens. */
    public static GetUserInfoBean userInfo(String token) {
        return new Gson().fromJson(JsonParser.parseString(CProxClient.DornenorGetUserInfo(token)).getAsJsonObject().get("data"),
                GetUserInfoBean.class);
    }

    /** Taps the shown view whose text or description is the word (or the clickable view holding it) and lets the tap run. */
    public static void tap(View root, String word) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View v : found) {
            boolean exact = word.contentEquals(v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription());
            for (View c = v; exact && c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                if (c.isClickable() && c.isShown()) {
                    c.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("nothing shown to tap: " + word);
    }
}

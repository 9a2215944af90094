/*
 * Nickname: a name longer than seven characters is refused; a valid one is saved at the native
 * client and in the kept login, and the screen closes.
 */
package com.app.yl.ui.setname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;

import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.data.DataRepository;
import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.entity.response.GetUserInfoBean;
import com.app.yl.entity.response.LoginBean;
import com.dornenor.ylsdk.CProxClient;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SetNickNameActivityTest {
    private static final String PHONE = "13800138008";

    @After
    public void tearDown() {
        AppViewModelFactory.destroyInstance();
        DataRepository.destroyInstance();
        LocalDataSourceImpl.destroyInstance();
    }

    /**
     * Pumps the main looper 15 times, each after a 50 ms real sleep and over 200 ms of looper
     * time: 750 ms of sleep and 3 s of looper time in all, giving replies from other threads time
     * to arrive.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /**
     * Parses a native-client reply as a JSON object, takes its data member and maps it with Gson
     * onto the given type; a reply that is not a JSON object makes getAsJsonObject throw.
     */
    private static <T> T data(String reply, Class<T> type) {
        return new Gson().fromJson(JsonParser.parseString(reply).getAsJsonObject().get("data"), type);
    }

    @Test
    public void savesAValidNickname() throws InterruptedException {
        // The code is taken from the log: the last entry that mentions this number, with
        // everything up to its last colon-space cut off by the greedy pattern; if no entry
        // matches, code stays null.
        CProxClient.DornenorSendPhoneCode(PHONE);
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("code for " + PHONE)) code = item.msg.replaceAll(".*: ", "");
        }
        LoginBean login = data(CProxClient.DornenorPhoneLogin("1", PHONE, code, "android", "1.0.0"), LoginBean.class);
        GetUserInfoBean user = data(CProxClient.DornenorGetUserInfo(login.getSession_id()), GetUserInfoBean.class);
        // The user info is attached to the login bean before it is saved, so the kept login
        // carries a nickname the test can compare later.
        login.setGetUserInfoBean(user);
        LocalDataSourceImpl.getInstance().saveToken(login.getSession_id());
        LocalDataSourceImpl.getInstance().saveLoginBean(login);

        SetNickNameActivity activity = Robolectric.buildActivity(SetNickNameActivity.class,
                new Intent().putExtra("userInfo", (Parcelable) user)).setup().get();
        EditText name = activity.findViewById(R.id.text);
        ArrayList<View> save = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(save, "保存", View.FIND_VIEWS_WITH_TEXT);

        // Eight characters, one over the limit of seven, so saving is refused and the screen stays
        // open.
        name.setText("一二三四五六七八");
        save.get(0).performClick();
        settle();
        assertFalse(activity.isFinishing());

        name.setText("小明");
        save.get(0).performClick();
        settle();
        assertTrue(activity.isFinishing());
        // Both copies must change: the kept login bean and a fresh fetch from the native client
        // with the same session.
        assertEquals("小明", LocalDataSourceImpl.getInstance().getLoginBean().getGetUserInfoBean().getNickname());
        assertEquals("小明", data(CProxClient.DornenorGetUserInfo(login.getSession_id()), GetUserInfoBean.class).getNickname());
    }

    /** Opened without the user's info, the screen closes instead of crashing. */
    @Test
    public void withoutUserInfoItCloses() {
        assertTrue(Robolectric.buildActivity(SetNickNameActivity.class).setup().get().isFinishing());
    }
}

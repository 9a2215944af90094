/*
 * The "my" tab: for a logged-in user it shows the account's name from the native client's user
 * info; logged out, it offers the membership.
 */
package com.app.yl.ui.home.fragment.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.data.DataRepository;
import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.entity.response.LoginBean;
import com.app.yl.ui.home.HomeActivity;
import com.app.yl.ui.login.LoginActivity;
import com.dornenor.ylsdk.CProxClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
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
public class MyFragmentTest {
    private static final String PHONE = "13800138005";

    @After
    public void tearDown() {
        AppViewModelFactory.destroyInstance();
        DataRepository.destroyInstance();
        LocalDataSourceImpl.destroyInstance();
    }

    private static boolean showsAfterMyTab(String text) throws InterruptedException {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.pagerBottomTab)).setSelectedItemId(R.id.my);
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < 40 && found.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }

    @Test
    public void showsTheLoggedInAccount() throws InterruptedException {
        assertTrue(showsAfterMyTab("立即开通会员"));

        CProxClient.DornenorSendPhoneCode(PHONE);
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("code for " + PHONE)) code = item.msg.replaceAll(".*: ", "");
        }
        JsonElement data = JsonParser.parseString(CProxClient.DornenorPhoneLogin("1", PHONE, code, "android", "1.0.0"))
                .getAsJsonObject().get("data");
        LoginBean login = new Gson().fromJson(data, LoginBean.class);
        LocalDataSourceImpl.getInstance().saveToken(login.getSession_id());
        LocalDataSourceImpl.getInstance().saveLoginBean(login);
        assertTrue(showsAfterMyTab(PHONE));
    }

    /*
     * The server ended the session (here: logged out elsewhere): the my tab's user info call is
     * answered "logout", and the home screen's receiver opens the login screen.
     */
    @Test
    public void anEndedSessionOpensTheLoginScreen() throws InterruptedException {
        String phone = "13800138006";
        CProxClient.DornenorSendPhoneCode(phone);
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("code for " + phone)) code = item.msg.replaceAll(".*: ", "");
        }
        JsonElement data = JsonParser.parseString(CProxClient.DornenorPhoneLogin("1", phone, code, "android", "1.0.0"))
                .getAsJsonObject().get("data");
        LoginBean login = new Gson().fromJson(data, LoginBean.class);
        LocalDataSourceImpl.getInstance().saveToken(login.getSession_id());
        LocalDataSourceImpl.getInstance().saveLoginBean(login);
        CProxClient.DornenorPhoneLoginout(login.getSession_id());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.pagerBottomTab)).setSelectedItemId(R.id.my);
        Intent next = null;
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}

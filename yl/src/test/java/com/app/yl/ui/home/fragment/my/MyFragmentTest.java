/*
 * The "my" tab: for a logged-in user it shows the account's name from the native client's user
 * info; logged out, it offers the membership.
 */
package com.app.yl.ui.home.fragment.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.os.Looper;
import android.view.View;

import com.app.yl.R;
import com.app.yl.UserSteps;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.data.DataRepository;
import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.entity.response.LoginBean;
import com.app.yl.ui.about.AbountUsActivity;
import com.app.yl.ui.feedback.FeedBackActivity;
import com.app.yl.ui.home.HomeActivity;
import com.app.yl.ui.notice.NoticeActivity;
import com.app.yl.web.WebActivity;
import com.app.yl.ui.login.LoginActivity;
import com.app.yl.ui.login.LoginViewModel;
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
    /**
     * Used only by the first test; the others log in with their own numbers, so each test works on
     * a separate account.
     */
    private static final String PHONE = "13800138005";

    /**
     * Clears the three singletons so a token or login saved by one test does not carry into the
     * next.
     */
    @After
    public void tearDown() {
        AppViewModelFactory.destroyInstance();
        DataRepository.destroyInstance();
        LocalDataSourceImpl.destroyInstance();
    }

    /**
     * Builds a fresh home screen on each call, so the result reflects whatever login is stored at
     * that moment.
     */
    private static boolean showsAfterMyTab(String text) throws InterruptedException {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.pagerBottomTab)).setSelectedItemId(R.id.my);
        ArrayList<View> found = new ArrayList<>();
        // Up to 40 rounds: each sleeps 50 ms of real time for background answers, advances the
        // main looper 100 ms and searches again; the worst case is about 2 s of real waiting, and
        // a miss returns false rather than failing.
        for (int i = 0; i < 40 && found.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }

    @Test
    public void showsTheLoggedInAccount() throws InterruptedException {
        // Called before any login, so the membership offer here marks the logged-out state.
        assertTrue(showsAfterMyTab("立即开通会员"));

        CProxClient.DornenorSendPhoneCode(PHONE);
        String code = null;
        // The code is read back from the log: the last matching line wins, and replaceAll strips
        // everything up to the last ": ", so a line ending ": 123456" gives "123456". With no
        // matching line, code stays null.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("code for " + PHONE)) code = item.msg.replaceAll(".*: ", "");
        }
        // The login reply is JSON whose data object is mapped onto LoginBean.
        JsonElement data = JsonParser.parseString(CProxClient.DornenorPhoneLogin("1", PHONE, code, "android", "1.0.0"))
                .getAsJsonObject().get("data");
        LoginBean login = new Gson().fromJson(data, LoginBean.class);
        // The session id is stored as the token together with the login bean before the second
        // showsAfterMyTab builds its screen, so that screen starts logged in.
        LocalDataSourceImpl.getInstance().saveToken(login.getSession_id());
        LocalDataSourceImpl.getInstance().saveLoginBean(login);
        // Logged in, the tab shows the phone number as the account's name.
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
        // The session is ended on the native client after it was stored locally, so the app holds
        // a token the client no longer accepts.
        CProxClient.DornenorPhoneLoginout(login.getSession_id());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.pagerBottomTab)).setSelectedItemId(R.id.my);
        Intent next = null;
        // getNextStartedActivity takes the intent it returns, so the loop stops at the first
        // screen started, whichever it is.
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The screen the last tap started, built as Android would start it. */
    private static Activity next(Activity from, Class<? extends Activity> expected) {
        // Takes the next started intent; the test fails if none was started or if it names another
        // screen.
        Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The same intent is passed so the built screen gets its extras, and setup() takes it to
        // the resumed state.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /*
     * The My tab's rows: logged out, 登录/注册 opens the login; logged in, 公告, 意见反馈 and 关于我们
     * open their screens (about's 用户协议 a web page), and 绑定账号 binds an account name and
     * password that then log in (leaving a phone to bind).
     */
    @Test
    public void rowsReachTheirJobs() throws InterruptedException {
        // Built before UserSteps.login, so this screen is logged out.
        HomeActivity loggedOut = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) loggedOut.findViewById(R.id.pagerBottomTab)).setSelectedItemId(R.id.my);
        UserSteps.settle();
        UserSteps.tap(loggedOut.getWindow().getDecorView(), "登录/注册");
        next(loggedOut, LoginActivity.class);

        UserSteps.login("13800138024");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.pagerBottomTab)).setSelectedItemId(R.id.my);
        UserSteps.settle();
        // The home screen's view is kept: each screen next() builds is a separate activity, so
        // later taps still land on the home tab.
        View screen = activity.getWindow().getDecorView();
        UserSteps.tap(screen, "公告");
        next(activity, NoticeActivity.class);
        UserSteps.tap(screen, "意见反馈");
        next(activity, FeedBackActivity.class);
        UserSteps.tap(screen, "关于我们");
        // Kept so its own 用户协议 row can be tapped.
        Activity about = next(activity, AbountUsActivity.class);
        UserSteps.tap(about.getWindow().getDecorView(), "用户协议");
        next(about, WebActivity.class);

        UserSteps.tap(screen, "绑定账号");
        Activity bind = next(activity, LoginActivity.class);
        ((EditText) bind.findViewById(R.id.account)).setText("player24");
        ((EditText) bind.findViewById(R.id.etPassword)).setText("secret24");
        ((CheckBox) bind.findViewById(R.id.check)).setChecked(true);
        UserSteps.tap(bind.getWindow().getDecorView(), "立即绑定");
        UserSteps.settle();
        // A finishing bind screen shows the bind went through.
        assertTrue(bind.isFinishing());
        // The bound name and password log in on the login screen; what is then left to bind is a phone.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This tap switches to the form with account and password login used below.
        UserSteps.tap(login.getWindow().getDecorView(), "返回其他登录方式");
        ((EditText) login.findViewById(R.id.account)).setText("player24");
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret24");
        ((CheckBox) login.findViewById(R.id.check)).setChecked(true);
        UserSteps.tap(login.getWindow().getDecorView(), "登录");
        UserSteps.settle();
        assertTrue(login.isFinishing());
        // The stored bind type then asks for a phone, as the account name is already bound.
        assertEquals(LoginViewModel.LOGINTYPE.BIND_PHONE.code, LocalDataSourceImpl.getInstance().getLoginBindType());
    }
}

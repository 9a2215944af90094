/*
 * Drives the settings screen end to end against the native client CProxClient and checks what each
 * row leads to. Each test first gets a session, either by requesting a code, reading it from the
 * log and logging in, or through UserSteps, and then either stores the token or passes the user
 * info as the userInfo extra. The screen is then built, its rows tapped and its dialogs answered
 * through ShadowDialog's latest dialog, with the main looper pumped between steps. tearDown resets
 * the three singletons so no token or login carries over between tests.
 */
package com.app.yl.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.app.yl.R;
import com.app.yl.UserSteps;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.data.DataRepository;
import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.ui.feedback.FeedBackActivity;
import com.app.yl.ui.home.HomeActivity;
import com.app.yl.ui.relative.MySelfInfoActivity;
import com.app.yl.web.WebActivity;
import com.dornenor.ylsdk.CProxClient;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/*
 * Log-out from the settings: once confirmed, the session ends at the native client, the stored
 * token is cleared and the home screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private static final String PHONE = "13800138003";

    @After
    public void tearDown() {
        AppViewModelFactory.destroyInstance();
        DataRepository.destroyInstance();
        LocalDataSourceImpl.destroyInstance();
    }

    /**
     * Same pump as in the other tests: 15 rounds of 50 ms real sleep and 200 ms of looper time.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void logOutClearsTheSessionAndOpensHome() throws InterruptedException {
        CProxClient.DornenorSendPhoneCode(PHONE);
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Keeps the last log entry naming this number, cut after its last colon-space; code
            // stays null if none matches.
            if (item.msg.contains("code for " + PHONE)) code = item.msg.replaceAll(".*: ", "");
        }
        String reply = CProxClient.DornenorPhoneLogin("1", PHONE, code, "android", "1.0.0");
        // Only the session id is needed, read as data.session_id from the reply.
        String token = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("session_id").getAsString();
        LocalDataSourceImpl.getInstance().saveToken(token);

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "退出登录", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The dialog must be shown before it is queried, hence the settle between the tap and
        // getLatestDialog.
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        settle();
        // After log-out the stored token reads as an empty string.
        assertEquals("", LocalDataSourceImpl.getInstance().getToken());
        // The home intent is looked up on the application's shadow, not the activity's.
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /*
     * The profile row opens the profile; the log-off row's dialog opens the log-off page (a web
     * screen with its toolbar) and its 申请注销 the feedback screen.
     */
    @Test
    public void profileAndLogOffRowsReachTheirScreens() throws InterruptedException {
        // Uses a different number from the log-out test.
        String token = UserSteps.login("13800138023").getSession_id();
        Intent intent = new Intent().putExtra("userInfo", (Parcelable) UserSteps.userInfo(token));
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        UserSteps.settle();
        View screen = activity.getWindow().getDecorView();
        UserSteps.tap(screen, "个人资料");
        assertEquals(MySelfInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        UserSteps.tap(screen, "注销账号");
        UserSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "《账号注销须知》");
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The captured intent is replayed into a real WebActivity; its WebView is the first child
        // of the container ll, and its last loaded URL must equal the intent's url extra.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        WebView page0 = (WebView) ((ViewGroup) web.findViewById(R.id.ll)).getChildAt(0);
        assertEquals(page.getStringExtra("url"), shadowOf(page0).getLastLoadedUrl());
        UserSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "申请注销");
        assertEquals(FeedBackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /*
     * The version row runs Bugly's own upgrade check (set up by the Application's Bugly.init), and
     * the check's answer shows as the SDK's toast (here, with no network, its no-update/failure one).
     */
    @Test
    public void versionRowShowsTheUpgradeChecksAnswer() throws InterruptedException {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        UserSteps.tap(activity.getWindow().getDecorView(), "v1.0.0");
        // Settles up to 10 times, stopping as soon as any toast has been shown.
        for (int i = 0; i < 10 && ShadowToast.getTextOfLatestToast() == null; i++) UserSteps.settle();
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}

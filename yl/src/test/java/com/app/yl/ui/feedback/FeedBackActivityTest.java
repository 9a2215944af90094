/*
 * Feedback: without a contact or a content nothing is sent; with contact, content typed (and left
 * to re-bind) and the first type (ticked by default) the native client takes it and the screen
 * closes.
 */
package com.app.yl.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.data.DataRepository;
import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.entity.response.DornenorNewConfig;
import com.dornenor.ylsdk.CProxClient;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    /**
     * This test uses its own number so its login does not collide with the other tests' accounts.
     */
    private static final String PHONE = "13800138002";

    @After
    public void tearDown() {
        AppViewModelFactory.destroyInstance();
        DataRepository.destroyInstance();
        LocalDataSourceImpl.destroyInstance();
    }

    /**
     * Runs fifteen rounds of a 50 ms real sleep plus 200 ms of looper time, letting the native
     * calls answer and the toasts post.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** The latest toast's text (utilcode's toasts carry it in their own view). */
    private static String latestToast() {
        // Returns null when no toast has been shown yet.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // The text is known only for toasts made with plain text; a toast with its own view gives
        // null here, so its view is searched instead.
        if (ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        return firstText(toast.getView());
    }

    /**
     * Searches depth-first and returns the first TextView's text in child order, or null if there
     * is none. Subclasses of TextView, such as buttons or edit fields, also match.
     */
    private static String firstText(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = firstText(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void sendsOnlyWithContactAndContent() throws InterruptedException {
        // Logs in as the login screen does and stores the session id as the token.
        CProxClient.DornenorSendPhoneCode(PHONE);
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("code for " + PHONE)) code = item.msg.replaceAll(".*: ", "");
        }
        String reply = CProxClient.DornenorPhoneLogin("1", PHONE, code, "android", "1.0.0");
        LocalDataSourceImpl.getInstance().saveToken(JsonParser.parseString(reply).getAsJsonObject()
                .getAsJsonObject("data").get("session_id").getAsString());

        // the home screen keeps the native client's config, whose feedback types this screen shows
        LocalDataSourceImpl.getInstance().saveNewConfig(new Gson().fromJson(JsonParser.parseString(CProxClient.DornenorGetNewConfig())
                .getAsJsonObject().get("data"), DornenorNewConfig.class));
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        settle();
        // tvRightText is the send action.
        View send = activity.findViewById(R.id.tvRightText);
        send.performClick();
        settle();
        // Both fields are empty here, yet the contact message shows, so the contact is checked
        // before the content.
        assertEquals("请填写联系方式", latestToast());
        assertFalse(activity.isFinishing());

        // The first child of the content frame is the layout's root; only its direct children are
        // scanned below.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        EditText content = null, contact = null;
        // This relies on layout order: the first EditText among the root's direct children is
        // taken as the content field and the last as the contact field.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof EditText) {
                if (content == null) content = (EditText) root.getChildAt(i); else contact = (EditText) root.getChildAt(i);
            }
        }
        // With a contact but no content, the next tap must stop at the content check.
        contact.setText(PHONE);
        send.performClick();
        settle();
        assertEquals("请输入您的反馈内容", latestToast());

        content.setText("加速时偶尔掉线");
        // Settling after setText lets the two-way binding carry the text into the ViewModel and
        // back. The next assert checks that this round trip left the text intact.
        settle();
        assertEquals("加速时偶尔掉线", content.getText().toString());
        // No feedback type is tapped: the first type is already ticked, so contact and content are
        // all the send needs.
        send.performClick();
        settle();
        assertEquals("反馈成功", latestToast());
        // A successful send closes the screen.
        assertTrue(activity.isFinishing());
    }
}

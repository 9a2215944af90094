/*
 * Forgotten password: the code the native client sends to the phone resets the password, and the
 * new password then logs in.
 */
package com.app.yl.ui.forgetpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.app.yl.R;
import com.app.yl.UserSteps;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.data.DataRepository;
import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.dornenor.ylsdk.CProxClient;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    private static final String PHONE = "13800138007";

    @After
    public void tearDown() {
        AppViewModelFactory.destroyInstance();
        DataRepository.destroyInstance();
        LocalDataSourceImpl.destroyInstance();
    }

    /**
     * Lets the native calls (io threads) answer while little screen time passes (the SMS countdown
     * ticks every millisecond).
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
    }

    private static String lastCode() {
        return UserSteps.lastCode(PHONE);
    }

    @Test
    public void smsCodeResetsThePassword() throws InterruptedException {
        CProxClient.DornenorSendPhoneCode(PHONE);   // the account comes with its first login
        CProxClient.DornenorPhoneLogin("1", PHONE, lastCode(), "android", "1.0.0");

        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        settle();
        ((EditText) activity.findViewById(R.id.phone)).setText(PHONE);
        activity.findViewById(R.id.smsBtn).performClick();
        settle();
        ((EditText) activity.findViewById(R.id.account)).setText(lastCode());
        ((EditText) activity.findViewById(R.id.etPassword)).setText("newpass123");
        activity.findViewById(R.id.submit).performClick();
        settle();
        assertTrue(activity.isFinishing());

        String login = CProxClient.DornenorPhoneLogin("2", PHONE, "newpass123", "android", "1.0.0");
        assertEquals("ok", JsonParser.parseString(login).getAsJsonObject().get("status").getAsString());
    }

    /*
     * A first try with a number nobody registered is refused; the registered number typed next
     * into the phone field (the field the code binds as the account) then gets its reset code.
     */
    @Test
    public void aRegisteredNumberGetsItsCodeAfterAnUnregisteredOne() throws InterruptedException {
        String phone = "13800138017";
        UserSteps.login(phone);

        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        settle();
        ((EditText) activity.findViewById(R.id.phone)).setText("13900000000");
        activity.findViewById(R.id.smsBtn).performClick();
        settle();
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        activity.findViewById(R.id.smsBtn).performClick();
        settle();
        boolean sent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("reset-password") && item.msg.contains(phone)) sent = true;
        }
        assertTrue(sent);
    }
}

/*
 * Buying membership: the native client's mobile package is offered with its price; paying asks
 * for the platform, and a wallet app that is not installed stops before any order is made.
 */
package com.app.yl.ui.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {
    private static final String PHONE = "13800138006";

    @After
    public void tearDown() {
        AppViewModelFactory.destroyInstance();
        DataRepository.destroyInstance();
        LocalDataSourceImpl.destroyInstance();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void offersThePackageAndNeedsTheWalletApp() throws InterruptedException {
        CProxClient.DornenorSendPhoneCode(PHONE);
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("code for " + PHONE)) code = item.msg.replaceAll(".*: ", "");
        }
        String reply = CProxClient.DornenorPhoneLogin("1", PHONE, code, "android", "1.0.0");
        LocalDataSourceImpl.getInstance().saveToken(JsonParser.parseString(reply).getAsJsonObject()
                .getAsJsonObject("data").get("session_id").getAsString());

        ChargeActivity activity = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        settle();
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "立即支付18.00元", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(!found.isEmpty());

        found.get(0).performClick();
        settle();
        AlertDialog payTypes = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(payTypes).clickOnItem(0);
        settle();
        assertEquals("未安装支付宝,请先安装再进行支付!", ShadowToast.getTextOfLatestToast());
    }
}

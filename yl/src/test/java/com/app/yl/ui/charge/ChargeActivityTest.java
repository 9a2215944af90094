/*
 * Buying membership: the native client's mobile package is offered with its price; paying asks
 * for the platform, and a wallet app that is not installed stops before any order is made. With
 * the wallet apps on the device, the picked plan's order is made at its price and handed to the
 * Alipay SDK (nothing is paid: 支付失败) or to the WeChat SDK (which finds no genuine WeChat).
 */
package com.app.yl.ui.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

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
    /**
     * Each test logs in with its own number, so accounts and orders from one test do not meet
     * another's at the native client.
     */
    private static final String PHONE = "13800138006";

    @After
    public void tearDown() {
        AppViewModelFactory.destroyInstance();
        DataRepository.destroyInstance();
        LocalDataSourceImpl.destroyInstance();
    }

    /**
     * Runs fifteen rounds of a 50 ms real sleep plus 200 ms of looper time. That gives about 0.75
     * s for background calls and 3 s of screen time for delayed posts.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /**
     * Logs in the way the login screen does: it asks for a code, reads the code from the log, logs
     * in, and stores the reply's data.session_id as the token the screen's calls use.
     */
    private static void logIn(String phone) {
        CProxClient.DornenorSendPhoneCode(phone);
        String code = null;
        // The last matching log line wins. The greedy ".*: " strips everything up to the final ":
        // ", so a line ending in ": 123456" yields "123456".
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("code for " + phone)) code = item.msg.replaceAll(".*: ", "");
        }
        String reply = CProxClient.DornenorPhoneLogin("1", phone, code, "android", "1.0.0");
        LocalDataSourceImpl.getInstance().saveToken(JsonParser.parseString(reply).getAsJsonObject()
                .getAsJsonObject("data").get("session_id").getAsString());
    }

    /**
     * Matching is a case-insensitive substring search. When nothing matches, get(0) throws, and
     * the test fails at that step.
     */
    private static View shown(ChargeActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Taps 立即支付 and picks the platform at this position of the pay-type sheet. */
    private static void pay(ChargeActivity activity, String button, int platform) throws InterruptedException {
        // The button's text includes the current plan's price, so finding it also checks the
        // price.
        shown(activity, button).performClick();
        settle();
        // The latest dialog is the pay-type sheet opened by the tap. Position 0 is the Alipay
        // entry and position 1 the WeChat entry, as the asserts below show.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(platform);
        settle();
    }

    @Test
    public void offersThePackageAndNeedsTheWalletApp() throws InterruptedException {
        logIn(PHONE);

        // No wallet app is installed on the package manager in this test, so picking a platform
        // has to stop at the install check.
        ChargeActivity activity = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        settle();
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "立即支付18.00元", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(!found.isEmpty());

        found.get(0).performClick();
        settle();
        AlertDialog payTypes = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 is Alipay; the expected toast is the not-installed message, shown before any
        // order exists.
        shadowOf(payTypes).clickOnItem(0);
        settle();
        assertEquals("未安装支付宝,请先安装再进行支付!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paysThePickedPlanThroughTheWalletSdks() throws InterruptedException {
        logIn("13800138016");
        ChargeActivity activity = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // These signature bytes make the WeChat SDK's signature check refuse the request, which
        // the log search at the end relies on.
        weChat.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};   // not WeChat's own
        shadowOf(activity.getPackageManager()).installPackage(alipay);
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        settle();
        // the plans stand side by side: the user swipes to 季卡 and picks it
        ((RecyclerView) shown(activity, "月卡").getParent().getParent()).scrollToPosition(1);
        settle();
        ((View) shown(activity, "季卡").getParent()).performClick();
        settle();

        pay(activity, "立即支付48.00元", 0);
        // Runs up to 60 further settle rounds, about 45 s of real time at most, until the payment
        // SDK's failure toast appears.
        for (int i = 0; i < 60 && !"支付失败".equals(ShadowToast.getTextOfLatestToast()); i++) settle();
        // get() returns the instance already in the activity's store; the factory is used only
        // when none exists yet.
        ChargeViewModel viewModel = ViewModelProviders.of(activity, AppViewModelFactory.getInstance(activity.getApplication()))
                .get(ChargeViewModel.class);
        // The order string handed to the SDK must start with an order number beginning YL and
        // carry total_amount=48.00. That shows the picked plan was ordered, not the default one.
        String order = (String) viewModel.uc.aliCharPay.getValue();
        assertTrue(order, order.startsWith("out_trade_no=YL") && order.contains("&total_amount=48.00&"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // The second round runs on the same screen and ViewModel, picking position 1.
        pay(activity, "立即支付48.00元", 1);
        assertTrue(viewModel.uc.wechatPay.getValue().getPrepayid().startsWith("prepay-YL"));
        // The refused signature check shows up only in the log, so any one matching line sets the
        // flag.
        boolean refused = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            refused |= item.msg.contains("sendReq failed for wechat app signature check failed");
        }
        assertTrue(refused);
    }
}

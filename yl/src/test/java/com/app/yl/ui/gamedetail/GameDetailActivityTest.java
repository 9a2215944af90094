/*
 * Accelerating a game: a logged-in user with a picked area and method presses "立即加速" and
 * confirms the hint; the native client connects, the VPN service opens the tunnel and the game is
 * accelerated (status SUCCESS, kept as the accelerated game); closing the service stops it.
 */
package com.app.yl.ui.gamedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.yl.R;
import com.app.yl.UserSteps;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.data.DataRepository;
import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.entity.response.AreaListDTO;
import com.app.yl.eums.AccType;
import com.app.yl.eums.VPNStatus;
import com.app.yl.service.YueLunVpnService;
import com.app.yl.ui.home.HomeActivity;
import com.dornenor.ylsdk.CProxClient;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityTest {
    private static final String PHONE = "13800138001";
    private static final String GAME = "1004";

    @After
    public void tearDown() {
        AppViewModelFactory.destroyInstance();
        DataRepository.destroyInstance();
        LocalDataSourceImpl.destroyInstance();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** Logs in at the native client with the SMS code it issues, as the login screen does. */
    private static String login(String phone) {
        CProxClient.DornenorSendPhoneCode(phone);
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("code for " + phone)) code = item.msg.replaceAll(".*: ", "");
        }
        String reply = CProxClient.DornenorPhoneLogin("1", phone, code, "android", "1.0.0");
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("session_id").getAsString();
    }

    @Test
    public void accelerateConnectsAndOpensTheTunnel() throws InterruptedException {
        ShadowVpnService.setPrepareResult(null);   // the user allowed the app's VPN before
        LocalDataSourceImpl local = LocalDataSourceImpl.getInstance();
        local.saveToken(login(PHONE));
        AreaListDTO area = new AreaListDTO();
        area.setGame_id(GAME);
        area.setArea_id("1");
        local.saveSelectedAreaListDto(area);
        local.saveSelectedAccMethodDto(AccType.list(AccType.ALL.getCode(), GAME).get(0));

        ActivityController<GameDetailActivity> screen = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent().putExtra("id", GAME).putExtra("area_id", "1")).setup();
        GameDetailActivity activity = screen.get();
        settle();
        activity.findViewById(R.id.accBtn).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(GAME, local.getGlobalAccGameId());

        Intent start = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals("com.app.yl.vpn.START", start.getAction());
        ServiceController<YueLunVpnService> service = Robolectric.buildService(YueLunVpnService.class, start).create().startCommand(0, 1);
        settle();
        assertEquals(VPNStatus.SUCCESS.getCode(), local.getVpnStatus());

        // closing the service stops the tunnel (on its own thread) and reports the stop
        service.destroy();
        settle();
        assertEquals(VPNStatus.STOP_SUCCESS.getCode(), local.getVpnStatus());
        screen.pause().stop().destroy();
    }

    /*
     * A game added from the discover page with its one area and method (极速狂飙) accelerates
     * from its detail screen: the tunnel reads the area and method picked when it was added.
     */
    @Test
    public void gameAddedFromDiscoverAccelerates() throws InterruptedException {
        ShadowVpnService.setPrepareResult(null);
        LocalDataSourceImpl local = LocalDataSourceImpl.getInstance();
        // another account: the stand-in server keeps the other test's connection
        local.saveToken(login("13800138002"));
        CProxClient.YuelunsetWatchRecord(local.getToken());   // the account has time left (极速狂飙 is not free)
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < 50 && found.isEmpty(); i++) {
            settle();
            home.getWindow().getDecorView().findViewsWithText(found, "极速狂飙", View.FIND_VIEWS_WITH_TEXT);
        }
        ((View) found.get(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(home.getApplication()).getNextStartedActivity();

        ActivityController<GameDetailActivity> screen = Robolectric.buildActivity(GameDetailActivity.class, detail).setup();
        settle();
        screen.get().findViewById(R.id.accBtn).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent start = shadowOf(home.getApplication()).getNextStartedService();
        assertEquals("com.app.yl.vpn.START", start.getAction());
        screen.pause().stop().destroy();
        ServiceController<YueLunVpnService> service = Robolectric.buildService(YueLunVpnService.class, start).create().startCommand(0, 1);
        settle();
        assertEquals(VPNStatus.SUCCESS.getCode(), local.getVpnStatus());
        service.destroy();
        settle();
    }

    /** The mode switch (切换模式) opens the game's method and area picker. */
    @Test
    public void modeSwitchOpensThePicker() throws InterruptedException {
        LocalDataSourceImpl.getInstance().saveToken(login("13800138025"));
        GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent().putExtra("id", GAME).putExtra("area_id", "1")).setup().get();
        settle();
        UserSteps.tap(activity.getWindow().getDecorView(), "切换模式");
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "国际加速", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(!found.isEmpty());
    }
}

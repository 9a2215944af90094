/*
 * Accelerating a game: a logged-in user with a picked area and method presses "立即加速" and
 * confirms the hint; the native client connects, the VPN service opens the tunnel and the game is
 * accelerated (status SUCCESS, kept as the accelerated game); closing the service stops it. With
 * the account accelerating on another device, 立即加速 asks to put that device offline first. A
 * game's detail shows the method picked for it, whatever was picked for other games since.
 */
package com.app.yl.ui.gamedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.yl.R;
import com.app.yl.UserSteps;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.data.DataRepository;
import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.entity.response.AreaListDTO;
import com.app.yl.entity.response.DornenorGetGameInfoBean;
import com.app.yl.entity.vo.AccTimeGameVo;
import com.app.yl.eums.AccType;
import com.app.yl.eums.VPNStatus;
import com.app.yl.service.YueLunVpnService;
import com.app.yl.ui.home.HomeActivity;
import com.dornenor.ylsdk.CProxClient;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import me.goldze.mvvmhabit.bus.Messenger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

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

    /** Declining the VPN consent leaves 立即加速 to be tapped again, which asks for it again. */
    @Test
    public void decliningTheVpnConsentOffersAccelerateAgain() throws InterruptedException {
        ShadowVpnService.setPrepareResult(new Intent("consent"));
        LocalDataSourceImpl.getInstance().saveToken(login("13800138005"));
        GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent().putExtra("id", GAME).putExtra("area_id", "1")).setup().get();
        for (int i = 0; i < 2; i++) {
            settle();
            activity.findViewById(R.id.accBtn).performClick();
            settle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(consent, Activity.RESULT_CANCELED, null);
        }
    }

    /** A failed start runs the bar down once and offers 立即加速 again, rather than failing over and over. */
    @Test
    public void aFailedStartEndsOnce() {
        GameDetailViewModel viewModel = AppViewModelFactory.getInstance(RuntimeEnvironment.getApplication()).create(GameDetailViewModel.class);
        viewModel.vpnstatus.set(VPNStatus.FAIL.getCode());
        viewModel.doStopAction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("立即加速", viewModel.accBtnText.get());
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

    @Test
    public void anotherDevicesAccelerationIsKickedOnConfirm() throws InterruptedException {
        ShadowVpnService.setPrepareResult(null);
        LocalDataSourceImpl local = LocalDataSourceImpl.getInstance();
        String otherDevice = login("13800138003");
        assertTrue(CProxClient.DornenorConnectServer(otherDevice, GAME, "285").contains("\"status\":\"ok\""));
        local.saveToken(login("13800138003"));
        local.saveSelectedAccMethodDto(AccType.list(AccType.ALL.getCode(), GAME).get(0));

        ActivityController<GameDetailActivity> screen = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent().putExtra("id", GAME).putExtra("area_id", "1")).setup();
        settle();
        screen.get().findViewById(R.id.accBtn).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        AlertDialog kick = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前有设备正在加速中,如若继续,则会将设备下线,是否继续?", shadowOf(kick).getMessage().toString());

        kick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(GAME, local.getGlobalAccGameId());
        assertEquals("com.app.yl.vpn.START", shadowOf(screen.get().getApplication()).getNextStartedService().getAction());
        assertTrue(CProxClient.DornenorCheckHear(otherDevice, GAME, "285").contains("\"type\":\"kick\""));
        screen.pause().stop().destroy();
    }

    /** Taps a game on the discover page, picks in the method/area sheet if one opens, and answers the detail started. */
    private static Intent addFromDiscover(HomeActivity home, String game, String... picks) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < 50 && found.isEmpty(); i++) {
            settle();
            home.getWindow().getDecorView().findViewsWithText(found, game, View.FIND_VIEWS_WITH_TEXT);
        }
        ((View) found.get(0).getParent()).performClick();
        settle();
        if (picks.length > 0) {
            Dialog sheet = ShadowDialog.getLatestDialog();
            for (String pick : picks) {
                found.clear();
                sheet.getWindow().getDecorView().findViewsWithText(found, pick, View.FIND_VIEWS_WITH_TEXT);
                found.get(0).performClick();
            }
            sheet.findViewById(R.id.sure).performClick();
            settle();
        }
        return shadowOf(home.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theDetailShowsTheMethodPickedForItsGame() throws InterruptedException {
        LocalDataSourceImpl.getInstance().saveToken(login("13800138004"));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.stararena";   // 星海竞技场 must be installed to accelerate
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        addFromDiscover(home, "极速狂飙");   // 国际加速 only
        Intent starArena = addFromDiscover(home, "星海竞技场", "智能加速", "香港");
        addFromDiscover(home, "极速狂飙");

        // 星海竞技场's detail again (as its row on the acceleration list opens it while accelerating)
        ActivityController<GameDetailActivity> screen = Robolectric.buildActivity(GameDetailActivity.class, starArena).setup();
        settle();
        TextView mode = screen.get().findViewById(R.id.gameMode);
        assertEquals("智能加速", mode.getText().toString());
        screen.pause().stop().destroy();
    }

    /** A game's first acceleration record reaches the detail screen, which times the acceleration from it. */
    @Test
    public void firstAccelerationRecordIsAnnounced() {
        LocalDataSourceImpl local = LocalDataSourceImpl.getInstance();
        local.saveDorneNorGameInfo(new Gson().fromJson("{\"id\":\"" + GAME + "\",\"name\":\"枪火前线\"}", DornenorGetGameInfoBean.GameInfoBean.class));
        local.saveGlobalHasAccGameIds(Collections.singleton(GAME));
        AccTimeGameVo[] got = new AccTimeGameVo[1];
        Object recipient = new Object();
        Messenger.getDefault().register(recipient, "message_refresh_acc_timegame_vo", AccTimeGameVo.class, vo -> got[0] = vo);
        AccTimeGameVo vo = new AccTimeGameVo();
        vo.setId(GAME);
        vo.setStatus(VPNStatus.ACC_ING.getCode());
        local.saveAccGamePojo(vo);
        Messenger.getDefault().unregister(recipient);
        assertEquals(GAME, got[0].getId());
    }
}

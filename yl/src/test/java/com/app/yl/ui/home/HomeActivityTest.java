/*
 * The home screen: its first tab shows the discover and ranking pages, filled from the native
 * client's catalogue (config, game list, rank list) through the repository.
 */
package com.app.yl.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;

import com.app.yl.R;
import com.app.yl.UserSteps;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.data.DataRepository;
import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.entity.vo.AccTimeGameVo;
import com.app.yl.eums.VPNStatus;
import com.app.yl.ui.gamedetail.GameDetailActivity;
import com.app.yl.ui.home.fragment.acc.AccFragment;
import com.app.yl.ui.search.SearchActvitiy;
import com.app.yl.web.WebActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @After
    public void tearDown() {
        AppViewModelFactory.destroyInstance();
        DataRepository.destroyInstance();
        LocalDataSourceImpl.destroyInstance();
    }

    private static boolean shows(HomeActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void homeTabShowsDiscoverAndRankingFromTheCatalogue() throws InterruptedException {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the repository answers on RxJava's io threads; the results come back on the main looper
        for (int i = 0; i < 50 && !shows(activity, "最热"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(shows(activity, "发现") && shows(activity, "排行榜"));
        assertTrue(shows(activity, "星海竞技场"));
        assertTrue(shows(activity, "最热"));
    }

    /* A rank row's 加速说明 opens the game's notes page, not the row's add-game dialog. */
    @Test
    public void rankRowsNoticeOpensItsPage() throws InterruptedException {
        HomeActivity activity = homeShowing("最热");
        UserSteps.tap(activity.getWindow().getDecorView(), "排行榜");
        UserSteps.settle();
        UserSteps.tap(activity.findViewById(R.id.viewPager), "加速说明");
        Intent web = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
    }

    /*
     * Adding a game from the discover page: a game with one method and one area goes on the
     * acceleration list (waiting, with that area picked) and its detail screen opens.
     */
    @Test
    public void tappingAGameAddsItAndOpensItsDetail() throws InterruptedException {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < 50 && found.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            activity.getWindow().getDecorView().findViewsWithText(found, "极速狂飙", View.FIND_VIEWS_WITH_TEXT);
        }
        ((View) found.get(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AccTimeGameVo added = LocalDataSourceImpl.getInstance().queryAccGameVo("1003");
        assertEquals(VPNStatus.WAIT.getCode().intValue(), added.getStatus());
        assertEquals("1", added.getSelectedArea().getArea_id());
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1003", next.getStringExtra("id"));
    }

    /*
     * The acceleration tab lists the games added to the acceleration list with their status.
     */
    @Test
    public void accelerationTabListsAddedGames() throws InterruptedException {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < 50 && found.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            activity.getWindow().getDecorView().findViewsWithText(found, "极速狂飙", View.FIND_VIEWS_WITH_TEXT);
        }
        ((View) found.get(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((BottomNavigationView) activity.findViewById(R.id.pagerBottomTab)).setSelectedItemId(R.id.acc);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View accList = activity.findViewById(R.id.accRecycleView);
        found.clear();
        accList.findViewsWithText(found, "极速狂飙", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(!found.isEmpty());
        found.clear();
        accList.findViewsWithText(found, VPNStatus.WAIT.getMessage(), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(!found.isEmpty());
    }

    /** The home screen once its discover page shows the game. */
    private static HomeActivity homeShowing(String game) throws InterruptedException {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (int i = 0; i < 50 && !shows(activity, game); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return activity;
    }

    private static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /*
     * A game that is not installed and must be downloaded: the prompt's 确定 opens the download
     * dialog, whose 下载 puts the game on the acceleration list waiting for its download.
     */
    @Test
    public void downloadDialogListsTheGameWaitingForItsDownload() throws InterruptedException {
        HomeActivity activity = homeShowing("星海竞技场");
        UserSteps.tap(activity.getWindow().getDecorView(), "星海竞技场");
        UserSteps.tap(latestDialog(), "确定");
        UserSteps.tap(latestDialog(), "下载");
        UserSteps.settle();
        assertEquals(VPNStatus.WAIT_DOWNLOAD.getCode().intValue(), LocalDataSourceImpl.getInstance().queryAccGameVo("1001").getStatus());
    }

    /*
     * A first add of a game with two areas shows the method and area picker; the area picked there
     * is the one the detail screen opens with, also when a method is tapped after it.
     */
    @Test
    public void theAreaPickedForAGameOpensItsDetail() throws InterruptedException {
        HomeActivity activity = homeShowing("枪火前线");
        UserSteps.tap(activity.getWindow().getDecorView(), "枪火前线");
        Dialog picker = ShadowDialog.getLatestDialog();
        UserSteps.tap(latestDialog(), "日本");
        UserSteps.tap(latestDialog(), "智能加速");
        UserSteps.tap(latestDialog(), "确定");
        UserSteps.settle();
        assertTrue(!picker.isShowing());
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1004", next.getStringExtra("id"));
        assertEquals("2", next.getStringExtra("area_id"));
    }

    /*
     * The acceleration tab: the empty list's button leads to the games, the search row opens the
     * search; a listed game's row offers its area picker, its notice page and its removal.
     */
    @Test
    public void accelerationTabsTargetsReachTheirJobs() throws InterruptedException {
        HomeActivity activity = homeShowing("枪火前线");
        BottomNavigationView tabs = activity.findViewById(R.id.pagerBottomTab);
        tabs.setSelectedItemId(R.id.acc);
        UserSteps.settle();
        UserSteps.tap(activity.findViewById(R.id.accRecycleView), "去添加游戏");
        UserSteps.settle();
        assertEquals(R.id.game, tabs.getSelectedItemId());
        tabs.setSelectedItemId(R.id.acc);
        shadowOf(Looper.getMainLooper()).idle();
        UserSteps.tap(activity.getWindow().getDecorView(), "搜索并添加游戏");
        assertEquals(SearchActvitiy.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());

        tabs.setSelectedItemId(R.id.game);
        shadowOf(Looper.getMainLooper()).idle();
        UserSteps.tap(activity.getWindow().getDecorView(), "枪火前线");
        UserSteps.tap(latestDialog(), "智能加速");
        UserSteps.tap(latestDialog(), "确定");
        tabs.setSelectedItemId(R.id.acc);
        UserSteps.settle();
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        View list = activity.findViewById(R.id.accRecycleView);
        UserSteps.tap(list, "选择区服");
        assertTrue(shows(activity, "香港") || ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        UserSteps.tap(list, "加速说明");
        Intent web = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        UserSteps.tap(list, "删除");
        UserSteps.settle();
        assertEquals(null, LocalDataSourceImpl.getInstance().queryAccGameVo("1004"));
    }

    /** Lets the screen run until it shows the text (the download runs on okdownload's threads). */
    private static void waitFor(HomeActivity activity, String text) throws InterruptedException {
        for (int i = 0; i < 20 && !shows(activity, text); i++) UserSteps.settle();
        assertTrue(text, shows(activity, text));
    }

    /*
     * A row's download. With the catalogue's placeholder address it fails with the code's own
     * message and waits for its download again; pointed at a file this machine serves (held at its
     * half), the row shows the progress, 停止 pauses it, 下载 resumes it, and once it is finished
     * 安装 hands the file to the installer. The server sends each half only once the row shows it
     * downloads: the row takes a download's end only in that state.
     */
    @Test
    public void aRowsDownloadFailsPausesResumesAndInstalls() throws Exception {
        // the device's parts Robolectric lacks: the manifest's providers, made as the process
        // starts, and free storage for the file
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(p.authority);
        }
        ShadowStatFs.registerStats(AccFragment.getParentFile(app), 1 << 20, 1 << 20, 1 << 20);
        byte[] apk = new byte[3 << 20];
        CountDownLatch firstHalf = new CountDownLatch(1);
        AtomicReference<CountDownLatch> secondHalf = new AtomicReference<>(new CountDownLatch(1));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String[] range = ex.getRequestHeaders().getFirst("Range").substring(6).split("-", -1);
            int from = Integer.parseInt(range[0]), to = range[1].isEmpty() ? apk.length - 1 : Integer.parseInt(range[1]);
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
            ex.sendResponseHeaders(206, to - from + 1);
            try (OutputStream out = ex.getResponseBody()) {
                for (int at = from; at <= to; at += 65536) {
                    (at < apk.length / 2 ? firstHalf : secondHalf.get()).await();
                    out.write(apk, at, Math.min(65536, to + 1 - at));
                }
            } catch (Exception closedByThePause) {
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();

        UserSteps.login("13800138031");
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = screen.get();
        waitFor(activity, "星海竞技场");
        UserSteps.tap(activity.getWindow().getDecorView(), "星海竞技场");
        UserSteps.tap(latestDialog(), "确定");
        UserSteps.tap(latestDialog(), "下载");
        ((BottomNavigationView) activity.findViewById(R.id.pagerBottomTab)).setSelectedItemId(R.id.acc);
        UserSteps.settle();
        View list = activity.findViewById(R.id.accRecycleView);
        UserSteps.tap(list, "下载");
        UserSteps.tap(latestDialog(), "确定");
        for (int i = 0; i < 20 && ShadowToast.getLatestToast() == null; i++) UserSteps.settle();
        ArrayList<View> message = new ArrayList<>();
        ShadowToast.getLatestToast().getView().findViewsWithText(message, "下载报错", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(!message.isEmpty());
        waitFor(activity, VPNStatus.WAIT_DOWNLOAD.getMessage());

        AccTimeGameVo game = LocalDataSourceImpl.getInstance().queryAccGameVo("1001");
        game.setDownUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/1001.apk");
        LocalDataSourceImpl.getInstance().getLiteOrm().update(game);
        screen.pause().resume();   // the list reloads its games
        UserSteps.settle();
        UserSteps.tap(list, "下载");
        UserSteps.tap(latestDialog(), "确定");
        UserSteps.settle();
        firstHalf.countDown();
        waitFor(activity, "1MB/3MB 星海竞技场");
        UserSteps.tap(list, "停止");
        waitFor(activity, VPNStatus.DOWNLOADING_CANCEL.getMessage());
        // the paused download ends once its held connection goes on (its notification tells);
        // only then does 下载 start it again, or its end would take the new run's listener with it
        secondHalf.getAndSet(new CountDownLatch(1)).countDown();
        NotificationManager notices = app.getSystemService(NotificationManager.class);
        for (int i = 0; i < 20 && !shadowOf(notices).getAllNotifications().stream().allMatch(n -> "下载未完成"
                .contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT))); i++) UserSteps.settle();
        UserSteps.tap(list, "下载");
        UserSteps.settle();
        secondHalf.get().countDown();
        waitFor(activity, VPNStatus.INSTALL.getMessage());
        UserSteps.tap(list, "安装");
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        server.stop(0);
    }
}

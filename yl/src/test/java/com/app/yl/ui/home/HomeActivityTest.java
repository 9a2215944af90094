/*
 * The home screen: its first tab shows the discover and ranking pages, filled from the native
 * client's catalogue (config, game list, rank list) through the repository.
 */
package com.app.yl.ui.home;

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
import com.app.yl.entity.vo.AccTimeGameVo;
import com.app.yl.eums.VPNStatus;
import com.app.yl.ui.gamedetail.GameDetailActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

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
}

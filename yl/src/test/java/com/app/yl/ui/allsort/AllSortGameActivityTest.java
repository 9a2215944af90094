/*
 * All categories: the native client's categories are listed on the left and their games, under a
 * title per category, on the right.
 */
package com.app.yl.ui.allsort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.app.yl.UserSteps;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.data.DataRepository;
import com.app.yl.data.source.local.LocalDataSourceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AllSortGameActivityTest {
    /**
     * Each screen reaches its data through these singletons, so destroying the factory, repository
     * and local source after every test keeps one test's token, config or cached rows out of the
     * next test.
     */
    @After
    public void tearDown() {
        AppViewModelFactory.destroyInstance();
        DataRepository.destroyInstance();
        LocalDataSourceImpl.destroyInstance();
    }

    @Test
    public void listsCategoriesAndTheirGames() throws InterruptedException {
        // The typeId extra is passed as the string "2". The screen's rows arrive from the native
        // client later, so they are not yet in the views when setup() returns.
        AllSortGameActivity activity = Robolectric.buildActivity(AllSortGameActivity.class, new Intent().putExtra("typeId", "2")).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // Polls at most 40 times, which is about 2 s of real sleep and 8 s of main-looper time. It
        // stops on the first round that finds the game title.
        for (int i = 0; i < 40 && found.isEmpty(); i++) {
            // The real sleep gives the background call time to answer. idleFor then runs what it
            // posted to the main thread, along with any delayed posts due within 200 ms.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            activity.getWindow().getDecorView().findViewsWithText(found, "极速狂飙", View.FIND_VIEWS_WITH_TEXT);
        }
        assertTrue(!found.isEmpty());
        // findViewsWithText appends to the list, so it must be emptied before the second search.
        found.clear();
        activity.getWindow().getDecorView().findViewsWithText(found, "主机", View.FIND_VIEWS_WITH_TEXT);
        // At least two matches are needed because a category name shows both in the left list and
        // as a title above its games on the right.
        assertTrue(found.size() >= 2);
    }

    /** Turning the screen keeps the games listed once. */
    @Test
    public void recreatingKeepsEachGameOnce() throws InterruptedException {
        ActivityController<AllSortGameActivity> screen = Robolectric.buildActivity(AllSortGameActivity.class, new Intent()).setup();
        UserSteps.settle();
        // The provider returns the ViewModel kept in the activity's store, which survives
        // recreate(), so the same object is read before and after.
        AllSortGameViewModel viewModel = ViewModelProviders.of(screen.get()).get(AllSortGameViewModel.class);
        int rows = viewModel.rightOber.size();
        screen.recreate();
        UserSteps.settle();
        // Without this check, an empty first load would pass the equality below as 0 equals 0.
        assertTrue(rows > 0);
        // If recreation appended a second load instead of replacing the first, the count would
        // double, for example 12 rows becoming 24.
        assertEquals(rows, viewModel.rightOber.size());
    }
}

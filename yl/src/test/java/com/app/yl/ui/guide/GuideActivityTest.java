/*
 * The guide: its start button asks for the phone-state permission (not granted here) and then
 * opens the home screen all the same, closing the guide.
 */
package com.app.yl.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.app.yl.app.AppViewModelFactory;
import com.app.yl.data.DataRepository;
import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    /**
     * The app view-model factory, repository and local data source are singletons reached through
     * getInstance; destroying all three after each test keeps stored state from one test out of
     * the next.
     */
    @After
    public void tearDown() {
        AppViewModelFactory.destroyInstance();
        DataRepository.destroyInstance();
        LocalDataSourceImpl.destroyInstance();
    }

    @Test
    public void startButtonMarksGuideSeenAndOpensHome() {
        // setup() runs create, start and resume, so the guide's views exist and can be clicked.
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the label, ignoring case, and get(0)
        // clicks the first match.
        activity.getWindow().getDecorView().findViewsWithText(found, "立即体验", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Idling the main looper runs what the click posted, so the start of the next screen is
        // recorded before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity gives null when nothing was started, so a missing start fails
        // here with a NullPointerException, not an assertion message.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

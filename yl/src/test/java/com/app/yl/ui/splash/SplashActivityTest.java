/*
 * The splash screen of later starts: it stays two seconds, then opens the home screen and closes.
 */
package com.app.yl.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.yl.app.AppViewModelFactory;
import com.app.yl.data.DataRepository;
import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @After
    public void tearDown() {
        AppViewModelFactory.destroyInstance();
        DataRepository.destroyInstance();
        LocalDataSourceImpl.destroyInstance();
    }

    @Test
    public void opensHomeAfterTwoSeconds() {
        // setup takes the activity through create, start and resume before any time is advanced.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After 1.5 s of looper time nothing has started yet; peekNextStartedActivity looks
        // without removing the intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
        // Another 600 ms brings the total to 2.1 s, past the two-second wait, so the home intent
        // is now there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

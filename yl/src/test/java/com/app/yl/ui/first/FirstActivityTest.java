/*
 * The start router: a first start goes to the consent screen; once the user has agreed, a start
 * goes to the splash screen (the guide is marked as seen by default). The router closes itself.
 */
package com.app.yl.ui.first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.app.yl.app.AppViewModelFactory;
import com.app.yl.data.DataRepository;
import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.ui.permission.PermissionActivity;
import com.app.yl.ui.splash.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    @After
    public void tearDown() {
        AppViewModelFactory.destroyInstance();
        DataRepository.destroyInstance();
        LocalDataSourceImpl.destroyInstance();
    }

    @Test
    public void routesToConsentFirstAndToSplashAfterConsent() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertEquals(PermissionActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        LocalDataSourceImpl.getInstance().saveAgreePrivateBtn(true);
        FirstActivity again = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertEquals(SplashActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}

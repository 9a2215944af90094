/*
 * The consent screen: it shows the agreement text with its two links; agreeing stores the consent
 * and opens the guide; declining closes the app.
 */
package com.app.yl.ui.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.data.DataRepository;
import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.ui.guide.GuideActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    @After
    public void tearDown() {
        // Each singleton is dropped after every test, so the next test builds a fresh factory,
        // repository and local store instead of reusing the consent stored here.
        AppViewModelFactory.destroyInstance();
        DataRepository.destroyInstance();
        LocalDataSourceImpl.destroyInstance();
    }

    /**
     * Returns the first view, in view-tree order, whose text contains the given string, since
     * FIND_VIEWS_WITH_TEXT matches by containment; with no match, get(0) throws
     * IndexOutOfBoundsException.
     */
    private static View button(PermissionActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void agreeingStoresConsentAndOpensGuideDecliningCloses() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // The agreement text is read from the TextView with id container, and both linked titles
        // must appear in it.
        String text = ((TextView) activity.findViewById(R.id.container)).getText().toString();
        assertTrue(text.contains("《隐私协议》") && text.contains("《服务协议》"));

        button(activity, "不同意").performClick();
        // Runs the main looper's queued tasks so any work the click posted has finished before the
        // state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // A second, fresh screen is built because the first one is already finishing.
        PermissionActivity again = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        button(again, "同意").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LocalDataSourceImpl.getInstance().getAgreePrivateBtn());
        // getNextStartedActivity also removes the intent it returns, so it cannot be read twice.
        assertEquals(GuideActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}

/*
 * Notices: the first page of the native client's notices is listed with title and time.
 */
package com.app.yl.ui.notice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.app.yl.app.AppViewModelFactory;
import com.app.yl.data.DataRepository;
import com.app.yl.data.source.local.LocalDataSourceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {
    @After
    public void tearDown() {
        AppViewModelFactory.destroyInstance();
        DataRepository.destroyInstance();
        LocalDataSourceImpl.destroyInstance();
    }

    @Test
    public void listsTheNotices() throws InterruptedException {
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // Up to 40 rounds of 50 ms real sleep and 200 ms of main-looper time, about 2 s of real
        // waiting at most; the loop stops once the title appears.
        for (int i = 0; i < 40 && found.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            activity.getWindow().getDecorView().findViewsWithText(found, "节点维护通知", View.FIND_VIEWS_WITH_TEXT);
        }
        assertTrue(!found.isEmpty());
        // findViewsWithText adds to the list, so without clearing it the title match would let the
        // next assertion pass on its own.
        found.clear();
        // Matches any view whose text contains this time; it is checked only after the list has
        // loaded.
        activity.getWindow().getDecorView().findViewsWithText(found, "2026-01-01 00:00:00", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(!found.isEmpty());
    }
}

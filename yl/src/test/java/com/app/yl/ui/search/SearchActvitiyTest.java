/*
 * Search: a keyword sent from the keyboard is kept in the search history and the native client's
 * matching games are listed.
 */
package com.app.yl.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.app.yl.R;
import com.app.yl.UserSteps;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.data.DataRepository;
import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.entity.vo.LocalSearchVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SearchActvitiyTest {
    @After
    public void tearDown() {
        AppViewModelFactory.destroyInstance();
        DataRepository.destroyInstance();
        LocalDataSourceImpl.destroyInstance();
    }

    @Test
    public void keywordIsKeptAndMatchingGamesAreListed() throws InterruptedException {
        SearchActvitiy activity = Robolectric.buildActivity(SearchActvitiy.class).setup().get();
        EditText input = activity.findViewById(R.id.searchTextView);
        input.setText("枪火");
        // Sends the keyboard's search action straight to the field, as the search key would,
        // instead of tapping a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ArrayList<View> found = new ArrayList<>();
        // Polls up to 40 rounds: each sleeps 50 ms of real time so background work can deliver,
        // then advances the main looper 200 ms and looks for the match; it stops at the first
        // round that finds one, so at most 2 s of sleep and 8 s of looper time.
        for (int i = 0; i < 40 && found.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            activity.getWindow().getDecorView().findViewsWithText(found, "枪火前线", View.FIND_VIEWS_WITH_TEXT);
        }
        assertTrue(!found.isEmpty());
        // History is read straight from the LiteOrm store; the last row is taken as the keyword
        // just searched.
        ArrayList<LocalSearchVo> history = LocalDataSourceImpl.getInstance().getLiteOrm().query(LocalSearchVo.class);
        assertEquals("枪火", history.get(history.size() - 1).getName());
    }

    /*
     * The screen's own targets: 搜索 lists the matches of the typed word (none for a word nothing
     * matches), the clear icon empties the history once confirmed, 取消 hides the results, then
     * closes the screen.
     */
    @Test
    public void searchClearAndCancelButtonsDoTheirJobs() throws InterruptedException {
        // Every lookup here goes through the screen's decor view, which holds all views of the
        // activity's window.
        SearchActvitiy activity = Robolectric.buildActivity(SearchActvitiy.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        EditText input = activity.findViewById(R.id.searchTextView);
        input.setText("极速");
        // Here the 搜索 target is tapped instead of the keyboard action.
        UserSteps.tap(screen, "搜索");
        UserSteps.settle();
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, "极速狂飙", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(!found.isEmpty());
        // The earlier result must be gone after this search, showing the list is replaced, not
        // appended to.
        input.setText("没有这个游戏");
        UserSteps.tap(screen, "搜索");
        UserSteps.settle();
        found.clear();
        screen.findViewsWithText(found, "极速狂飙", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.isEmpty());

        UserSteps.tap(screen, "清空历史");
        // Clearing goes through a confirmation dialog; its 确定 is tapped in the dialog's own
        // window, not the screen's.
        UserSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        UserSteps.settle();
        assertTrue(LocalDataSourceImpl.getInstance().getLiteOrm().query(LocalSearchVo.class).isEmpty());
        UserSteps.tap(screen, "取消");   // the first hides the results
        // The second 取消, with no results shown, finishes the screen.
        UserSteps.tap(screen, "取消");
        assertTrue(activity.isFinishing());
    }
}

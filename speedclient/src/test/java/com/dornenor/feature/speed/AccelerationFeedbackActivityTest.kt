/*
 * The rating screen after an acceleration session as the program joins it: it shows the session
 * it was opened for, a good rating ends in the thank-you panel with the rating saved; a middling or
 * poor rating turns the main button into contacting customer service and offers the issue tags.
 */
package com.dornenor.feature.speed

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dornenor.core.preference.AppPreferences
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class AccelerationFeedbackActivityTest {
    /**
     * Builds a fixed session summary, hands it to the screen through createIntent, and runs the
     * screen through setup() so its views are filled before any lookup.
     */
    private fun open(): AccelerationFeedbackActivity {
        // The duration is 3,725,400 ms, which is 1 h, 2 min and 5.4 s; it is shown as "01:02:05",
        // so the part-second is dropped.
        val summary = AccelerationSessionSummary(
            gameId = "1004", gameName = "枪火前线", areaName = "香港", modeName = "智能",
            durationMs = 3_725_400L, avgDelayMs = 42, jitterMs = 3,
        )
        val intent = AccelerationFeedbackActivity.createIntent(RuntimeEnvironment.getApplication(), summary)
        return buildScreen(AccelerationFeedbackActivity::class.java, intent).setup().get()
    }

    /**
     * Reads a view's text as a String; a missing id or a view that is not a TextView makes the
     * test throw here.
     */
    private fun AccelerationFeedbackActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aGoodRatingIsSavedAndThanked() {
        val activity = open()
        assertEquals("枪火前线", activity.text(R.id.tv_game_name))
        // The session line is the fixed prefix, then the area and the mode, joined with " · ".
        assertEquals("加速已结束 · 香港 · 智能", activity.text(R.id.tv_session_info))
        assertEquals("01:02:05", activity.text(R.id.tv_duration))
        assertEquals("42", activity.text(R.id.tv_avg_delay))

        // Picking a rating only relabels the main button; nothing is saved until that button is
        // clicked.
        activity.findViewById<View>(R.id.option_excellent).performClick()
        assertEquals("完成评价", activity.text(R.id.tv_primary_action))
        activity.findViewById<View>(R.id.btn_primary_action).performClick()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_success).visibility)
        // orEmpty lets a missing entry fail the assertion below rather than throw, and the saved
        // text is the failure message.
        val saved = AppPreferences.getJson("last_acceleration_feedback").orEmpty()
        // The stored JSON is checked by substring for the game id and the rating label, not
        // parsed.
        assertTrue(saved, saved.contains("1004") && saved.contains(SpeedRating.EXCELLENT.label))
    }

    @Test
    fun aPoorRatingOffersCustomerServiceAndTheIssueTags() {
        val activity = open()
        activity.findViewById<View>(R.id.option_poor).performClick()

        assertEquals("联系客服反馈", activity.text(R.id.tv_primary_action))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_service_tip).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_submit_feedback).visibility)
        // One chip per entry in SpeedReportUtils.issueTags, so the count follows that list.
        assertEquals(SpeedReportUtils.issueTags.size, activity.findViewById<ViewGroup>(R.id.flex_tags).childCount)
    }
}

/*
 * The notice list as the program joins it: the first page comes from the CProxClient stand-in's
 * news list (newest first) and each row shows its title; the empty panel stays hidden.
 */
package com.dornenor.feature.mine

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AppTestRunner::class)
class NoticeListActivityTest {
    @Test
    fun theNoticesOfTheStandInAreListed() {
        val activity = buildScreen(NoticeListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvNotice)
        for (attempt in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if ((list.adapter?.itemCount ?: 0) > 0) break
            Thread.sleep(25)
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals("节点维护通知", list.getChildAt(0).findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layoutEmpty).visibility)
    }
}

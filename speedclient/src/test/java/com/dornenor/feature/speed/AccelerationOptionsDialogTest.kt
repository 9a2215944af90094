/*
 * Picking an area and an acceleration method for a catalogue game: the sheet lists the game's
 * areas from the CProxClient stand-in's catalogue, then the chosen area's methods, and confirm
 * hands the choice on.
 */
package com.dornenor.feature.speed

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.model.Game
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.google.android.flexbox.FlexboxLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class AccelerationOptionsDialogTest {
    /**
     * Collects each child's label in order; a child that is not a TextView fails the cast.
     */
    private fun FlexboxLayout.texts() = (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }

    @Test
    fun theSheetListsTheCatalogueAreasThenTheChosenAreasMethodsAndConfirmsTheChoice() {
        // The cast to Success makes the test throw if the catalogue lookup fails.
        val game: Game = runBlocking {
            (ServiceLocator.gameRepository().getGameInfo("", "1001", "") as CallResult.Success).value
        }
        val controller = buildScreen(AppCompatActivity::class.java)
        // The theme is set before setup() creates the activity, so the sheet's views, inflated
        // later in this context, use it.
        controller.get().setTheme(com.dornenor.speedclient.R.style.Theme_DorneNor)
        val activity = controller.setup().get()
        // Stays null unless confirm calls the callback.
        var chosen: AccelerationSelection? = null
        val dialog = AccelerationOptionsDialog(activity, game, "", "") { chosen = it }
        dialog.show()

        val areas = dialog.findViewById<FlexboxLayout>(R.id.flexboxFirst)!!
        val methods = dialog.findViewById<FlexboxLayout>(R.id.flexboxSecond)!!
        assertEquals(game.areas.map { it.name }, areas.texts())
        // Before any click, the second row holds the first area's methods.
        assertEquals(getMethodsForArea(game, game.areas.first().id).map { it.name }, methods.texts())

        val last = game.areas.last()
        // Index size - 1 is the last area, because the row keeps game.areas' order, as checked
        // above.
        areas.getChildAt(game.areas.size - 1).performClick()
        val lastMethods = getMethodsForArea(game, last.id)
        assertEquals(lastMethods.map { it.name }, methods.texts())
        dialog.findViewById<TextView>(R.id.btnConfirm)!!.performClick()
        // Choosing an area selects its first method, so confirm reports that area with its first
        // method's id.
        assertEquals(AccelerationSelection(last.id, lastMethods.first().id), chosen)
    }
}

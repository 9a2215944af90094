/*
 * The shared click listener ActionClickListener on the real screens it serves: the forgot-password
 * eye shows and hides the new password, the phone-change and nickname branches check their input
 * and then change the account through the CProxClient stand-in, the area sheet hands on its
 * current choice, the About, rank and close branches open or leave their screens, and the guide
 * branch records that the guide was seen and leads on to the splash. (The consent screen's own
 * route, which reaches the same job through androidx.navigation.b, is StartRouteTest's.)
 */
package com.dornenor.feature.auth

import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.idleUntil
import com.dornenor.testing.logIn
import com.dornenor.testing.smsCodeFor
import android.text.InputType
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.model.Game
import com.dornenor.feature.mine.AboutActivity
import com.dornenor.feature.mine.ChangePhoneActivity
import com.dornenor.feature.mine.EditNicknameActivity
import com.dornenor.feature.payment.CouponActivity
import com.dornenor.feature.speed.AccelerationOptionsDialog
import com.dornenor.feature.speed.AccelerationSelection
import com.dornenor.feature.speed.getMethodsForArea
import com.dornenor.speedclient.GuideActivity
import com.dornenor.speedclient.RankActivity
import com.dornenor.speedclient.SplashActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Most tests here build ActionClickListener directly from a branch number and the screen or dialog
 * it acts on, then call onClick. Only the first test clicks through the screen's own wiring.
 */
@RunWith(AppTestRunner::class)
class ActionClickListenerTest {

    @Test
    fun theForgotPasswordEyeShowsAndHidesTheNewPassword() {
        val activity = buildScreen(ForgetPasswordActivity::class.java).setup().get()
        val password = activity.binding.etNewPassword
        password.setText("secret1")

        // The first click makes the password visible.
        activity.binding.ivNewPasswordSwitch.performClick()
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.inputType)
        // The cursor ends at 7, the length of "secret1", so the selection is moved to the end
        // after the toggle.
        assertEquals(7, password.selectionEnd)

        activity.binding.ivNewPasswordSwitch.performClick()
        // A second click restores the hidden-password variation.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, password.inputType)
    }

    @Test
    fun thePhoneChangeBranchChecksTheInputThenChangesTheNumber() {
        // The login must come before the screen is built, so the change runs under that session.
        logIn("13800000901")
        val activity = buildScreen(ChangePhoneActivity::class.java).setup().get()
        val submit = ActionClickListener(5, activity)

        // A ten-digit number is refused before the code is looked at.
        activity.binding.newPhoneInput.setText("1380000090")
        submit.onClick(activity.binding.submitText)
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        val newPhone = "13800000902"
        activity.binding.newPhoneInput.setText(newPhone)
        submit.onClick(activity.binding.submitText)
        // A valid number with an empty code gets its own message.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())

        runBlocking { ServiceLocator.authRepository().sendSmsCode(newPhone) }
        activity.binding.codeInput.setText(smsCodeFor(newPhone))
        submit.onClick(activity.binding.submitText)
        // The change completes asynchronously, so the test idles until the success panel shows.
        idleUntil { activity.binding.changePhoneSuccess.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, activity.binding.changePhoneSuccess.visibility)
        val user = runBlocking { ServiceLocator.userRepository().getUserInfo(AppPreferences.getToken()) }
        // The repository, called with the saved token, confirms that the account now has the new
        // number.
        assertEquals(newPhone, (user as CallResult.Success).value.phone)
    }

    @Test
    fun theNicknameBranchRefusesBadNamesAndSavesAGoodOne() {
        logIn("13800000903")
        val activity = buildScreen(EditNicknameActivity::class.java).setup().get()
        val save = ActionClickListener(7, activity)

        activity.binding.nicknameInput.setText("")
        save.onClick(activity.binding.saveButton)
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast())
        // This name has eight characters, one more than the limit the toast states.
        activity.binding.nicknameInput.setText("八个字的新昵称啊")
        save.onClick(activity.binding.saveButton)
        assertEquals("昵称最多 7 个字符", ShadowToast.getTextOfLatestToast())
        activity.binding.nicknameInput.setText("昵称!")
        save.onClick(activity.binding.saveButton)
        assertEquals("昵称不能包含特殊字符", ShadowToast.getTextOfLatestToast())
        // None of the three refusals closes the screen.
        assertFalse(activity.isFinishing)

        activity.binding.nicknameInput.setText("新名字")
        save.onClick(activity.binding.saveButton)
        // A good name is saved and then the screen finishes, so the test waits for isFinishing.
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        val user = runBlocking { ServiceLocator.userRepository().getUserInfo(AppPreferences.getToken()) }
        assertEquals("新名字", (user as CallResult.Success).value.nickname)
    }

    @Test
    fun theAreaSheetHandsOnItsCurrentChoiceAndCloses() {
        // The game is fetched with an empty session and an empty last argument.
        val game: Game = runBlocking {
            (ServiceLocator.gameRepository().getGameInfo("", "1001", "") as CallResult.Success).value
        }
        val controller = buildScreen(AppCompatActivity::class.java)
        // The theme is set on the activity before setup creates it.
        controller.get().setTheme(com.dornenor.speedclient.R.style.Theme_DorneNor)
        val host = controller.setup().get()
        var chosen: AccelerationSelection? = null
        val last = game.areas.last()
        // The dialog opens with the last area preselected, and its callback stores whatever is
        // handed on.
        val dialog = AccelerationOptionsDialog(host, game, last.id, "") { chosen = it }
        dialog.show()

        // Branch 10 ignores which view was clicked. It hands on the current area paired with that
        // area's first method, then dismisses the dialog.
        ActionClickListener(10, dialog).onClick(View(host))
        assertEquals(AccelerationSelection(last.id, getMethodsForArea(game, last.id).first().id), chosen)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun theAboutRankAndCloseBranchesOpenOrLeaveTheirScreens() {
        val about = buildScreen(AboutActivity::class.java).setup().get()
        ActionClickListener(4, about).onClick(about.binding.aboutBack)
        // nextStartedActivity removes the intent it returns, so each screen's started activity is
        // checked once.
        val policy = shadowOf(about).nextStartedActivity
        assertEquals("com.dornenor.speedclient.WebActivity", policy.component!!.className)
        assertEquals("https://www.company.example/index/termMobileApp", policy.getStringExtra("url"))
        assertEquals("隐私政策", policy.getStringExtra("title"))

        val rank = buildScreen(RankActivity::class.java).setup().get()
        // Branch 14 on the rank screen opens the game library in search mode.
        ActionClickListener(14, rank).onClick(View(rank))
        val search = shadowOf(rank).nextStartedActivity
        assertEquals("com.dornenor.speedclient.GameLibraryActivity", search.component!!.className)
        assertTrue(search.getBooleanExtra("search_mode", false))
        assertEquals("搜索游戏", search.getStringExtra("title"))

        // Branches 0 and 9 only finish their screens. The assertion message names the branch that
        // failed.
        val closing = listOf(
            0 to buildScreen(BindPhoneActivity::class.java).setup().get(),
            9 to buildScreen(CouponActivity::class.java).setup().get(),
        )
        for ((type, screen) in closing) {
            ActionClickListener(type, screen).onClick(View(screen))
            assertTrue("branch $type", screen.isFinishing)
        }
    }

    @Test
    fun theGuideBranchMarksTheGuideSeenAndOpensTheSplash() {
        val guide = buildScreen(GuideActivity::class.java).setup().get()
        ActionClickListener(12, guide).onClick(View(guide))
        // The guide branch writes "is_guide" as true, starts SplashActivity and finishes the guide
        // screen.
        assertTrue(AppPreferences.prefs.getBoolean("is_guide", false))
        assertEquals(SplashActivity::class.java.name, shadowOf(guide).nextStartedActivity.component?.className)
        assertTrue(guide.isFinishing)
    }
}

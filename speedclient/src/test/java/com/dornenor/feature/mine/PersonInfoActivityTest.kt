/*
 * The personal-info screen as the program joins it: after a login through the CProxClient
 * stand-in, it shows the user's masked phone, marked as bound, and no membership.
 */
package com.dornenor.feature.mine

import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.buildScreen
import com.dornenor.testing.logIn
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class PersonInfoActivityTest {
    @Test
    fun thePersonalInfoOfTheLoggedInUserIsShown() {
        val phone = "13800000706"
        logIn(phone)
        val activity = buildScreen(PersonInfoActivity::class.java).setup().get()
        val binding = activity.binding
        val deadline = System.currentTimeMillis() + 10_000
        while (binding.tvPhone.text.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("138****0706", binding.tvPhone.text.toString())
        assertEquals(View.VISIBLE, binding.viewPhoneBound.visibility)
        assertEquals("暂未开通 VIP 套餐", binding.tvVipPackage.text.toString())
    }
}

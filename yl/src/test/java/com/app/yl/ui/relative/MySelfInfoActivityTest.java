/*
 * The profile: its nickname and phone rows open the nickname and change-phone screens; a login made
 * while it is open (the session ended and a user logs in) shows the logged-in account on it.
 */
package com.app.yl.ui.relative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.app.yl.R;
import com.app.yl.UserSteps;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.data.DataRepository;
import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.ui.login.LoginActivity;
import com.app.yl.ui.setname.SetNickNameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MySelfInfoActivityTest {
    @After
    public void tearDown() {
        AppViewModelFactory.destroyInstance();
        DataRepository.destroyInstance();
        LocalDataSourceImpl.destroyInstance();
    }

    /** The profile as the My tab opens it, with the logged-in user's info. */
    private static MySelfInfoActivity openProfile(String phone) {
        // Logs in through UserSteps with the given number, takes the session id, and passes the
        // fetched user info as the Parcelable extra userInfo, so the screen starts with that data.
        String token = UserSteps.login(phone).getSession_id();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySelfInfoActivity.class)
                .putExtra("userInfo", (Parcelable) UserSteps.userInfo(token));
        return Robolectric.buildActivity(MySelfInfoActivity.class, intent).setup().get();
    }

    @Test
    public void rowsOpenTheNicknameAndChangePhoneScreens() {
        MySelfInfoActivity activity = openProfile("13800138021");
        // Each tap is followed by a check of the next started intent; getNextStartedActivity
        // removes it, so the check after the phone row sees only that row's intent.
        UserSteps.tap(activity.getWindow().getDecorView(), "昵称");
        assertEquals(SetNickNameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        UserSteps.tap(activity.getWindow().getDecorView(), "手机号");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The phone row reuses the login screen, marked by the tag extra changePhone.
        assertEquals("changePhone", next.getStringExtra("tag"));
    }

    @Test
    public void aLoginWhileItIsOpenShowsTheAccount() throws InterruptedException {
        // The profile stays created while a second screen, the login, is built and driven; the
        // check at the end looks at the profile, not at the login.
        MySelfInfoActivity profile = openProfile("13800138022");
        String phone = "13800138026";   // the account logged in next
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText(phone);
        // The code is requested and the looper settled before lastCode is read for this number.
        UserSteps.tap(login.getWindow().getDecorView(), "获取验证码");
        UserSteps.settle();
        ((EditText) login.findViewById(R.id.etPassword)).setText(UserSteps.lastCode(phone));
        ((CheckBox) login.findViewById(R.id.check)).setChecked(true);
        UserSteps.tap(login.getWindow().getDecorView(), "登录");
        UserSteps.settle();
        ArrayList<View> found = new ArrayList<>();
        // Any view in the profile whose text contains the new number counts as shown.
        profile.getWindow().getDecorView().findViewsWithText(found, phone, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(!found.isEmpty());
    }

    /** Opened without the user's info, the screen closes instead of crashing. */
    @Test
    public void withoutUserInfoItCloses() {
        // Built with no intent at all, so the userInfo extra is absent.
        assertTrue(Robolectric.buildActivity(MySelfInfoActivity.class).setup().get().isFinishing());
    }
}

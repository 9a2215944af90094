/*
 * Phone login: the SMS code the native client issues (it is written to the log) logs the user in
 * (a session token is kept and the screen closes) once the agreement is ticked; without the tick no
 * login is made. Password login's eye shows the two images its numbered ids name.
 */
package com.app.yl.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.data.DataRepository;
import com.app.yl.data.source.local.LocalDataSourceImpl;

import androidx.lifecycle.ViewModelProviders;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String PHONE = "13800138000";

    @After
    public void tearDown() {
        AppViewModelFactory.destroyInstance();
        DataRepository.destroyInstance();
        LocalDataSourceImpl.destroyInstance();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static String issuedCode() {
        Pattern code = Pattern.compile("code for " + PHONE + ": (\\d+)");
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            Matcher m = code.matcher(item.msg);
            if (m.find()) found = m.group(1);
        }
        return found;
    }

    @Test
    public void smsCodeLogsInOnlyWithTheAgreementTicked() throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account)).setText(PHONE);
        activity.findViewById(R.id.smsBtn).performClick();
        settle();
        String code = issuedCode();
        ((EditText) activity.findViewById(R.id.etPassword)).setText(code);

        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "登录", View.FIND_VIEWS_WITH_TEXT);
        View loginButton = null;
        for (View v : found) if ("登录".contentEquals(((TextView) v).getText())) loginButton = v;

        loginButton.performClick();
        settle();
        assertEquals("", LocalDataSourceImpl.getInstance().getToken());

        ((CheckBox) activity.findViewById(R.id.check)).setChecked(true);
        loginButton.performClick();
        settle();
        assertFalse(LocalDataSourceImpl.getInstance().getToken().isEmpty());
        assertTrue(activity.isFinishing());
    }

    /** The resource name behind the eye's android.resource URL (its number is the original build's id). */
    private static String eyeImageName(LoginActivity activity) {
        LoginViewModel model = ViewModelProviders.of(activity, AppViewModelFactory.getInstance(activity.getApplication()))
                .get(LoginViewModel.class);
        int id = Integer.parseInt(Uri.parse(model.eyeSrc.get()).getLastPathSegment());
        return activity.getResources().getResourceEntryName(id);
    }

    /*
     * Password login's eye: the numbers LoginViewModel writes name the two eye images, and Glide
     * shows each one (a number naming no image leaves the eye empty): hidden first, shown after a
     * click.
     */
    @Test
    public void eyeIconShowsTheHiddenThenTheShownImage() throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "返回其他登录方式", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        settle();
        View password = activity.findViewById(R.id.etPassword);
        ViewGroup row = (ViewGroup) password.getParent();
        ImageView eye = (ImageView) row.getChildAt(row.indexOfChild(password) + 1);
        assertEquals("ic_password_hidden", eyeImageName(activity));
        assertNotNull(eye.getDrawable());

        eye.performClick();
        settle();
        assertEquals("ic_password_shown", eyeImageName(activity));
        assertNotNull(eye.getDrawable());
    }
}

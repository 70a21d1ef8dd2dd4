/*
 * Robolectric tests of the login screen. One resolves the package's launch intent, checks that it
 * names LoginActivity and that the screen shows exactly four texts in layout order. The other
 * presses login with one field blank at a time and expects the matching toast, with no request and
 * no new screen.
 */
package com.example.shb_landlord;

import android.content.Intent;
import android.view.View;

import com.example.shb_landlord.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void launcherOpensTheLoginScreen() {
        // The launch intent comes from the package manager, so this fails if the manifest's
        // launcher entry names another activity.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = launch(LoginActivity.class, launch);
        assertEquals("[房东助手, 请输入账号, 请输入密码, 登录]",
                visibleTexts(login.getWindow().getDecorView()).toString());
    }

    @Test
    public void emptyAccountOrPasswordShowsItsToastAndSendsNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入账号", toast());
        type(login, R.id.et_account, "landlord");
        // A password of only spaces gets the same toast as an empty one, so the check ignores
        // surrounding whitespace.
        type(login, R.id.et_password, "  ");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入密码", toast());
        // After idle() has run any queued main-thread work, a request started by either click
        // would have shown the progress GIF or recorded a started activity.
        idle();
        assertEquals(View.INVISIBLE, login.findViewById(R.id.gif_bar).getVisibility());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}

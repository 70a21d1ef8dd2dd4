/*
 * Robolectric tests of the member tab, each reached through member(), which logs in as
 * LandlordServer.LANDLORD, taps the tab and idles. They check the shown username, the feedback
 * screen's field checks and what arrives at SERVER, and that a failed send leaves that screen
 * open. They also check that the about and help entries open screens showing their string
 * resources, and that logging out vibrates, blanks the stored username and returns to login. A
 * test that breaks a Urls field restores it in finally, because the fields are static and every
 * later test in the run reads them.
 */
package com.example.shb_landlord;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;

import com.example.shb_landlord.activity.AboutUsActivity;
import com.example.shb_landlord.activity.LoginActivity;
import com.example.shb_landlord.activity.SuggestionBackActivity;
import com.example.shb_landlord.activity.UserHelpActivity;
import com.example.shb_landlord.globe.MainActivity;
import com.example.shb_landlord.tools.Urls;
import com.example.shb_landlord.tools.Utils;

import org.junit.Test;

import java.util.Map;

import stub.LandlordServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22-J26: the member tab. */
public class MemberTest extends AppTest {

    /**
     * Every test starts from a fresh login, so no state from an earlier test's screens is reused.
     */
    private static MainActivity member() {
        MainActivity main = login(LandlordServer.LANDLORD);
        main.findViewById(R.id.rl_member).performClick();
        idle();
        return main;
    }

    private static SuggestionBackActivity feedbackScreen() {
        member().findViewById(R.id.tv_suggestion).performClick();
        // Robolectric only records the intent of a started activity, so the feedback screen is
        // built from that recorded intent by launch().
        return launch(SuggestionBackActivity.class, awaitStarted());
    }

    @Test
    public void memberTabShowsTheUsername() {
        assertEquals(LandlordServer.LANDLORD, text(member().getWindow().getDecorView(), R.id.tv_username));
    }

    @Test
    public void feedbackChecksItsFieldsAndReachesTheServer() {
        SuggestionBackActivity feedback = feedbackScreen();
        feedback.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入反馈意见", toast());
        // The content holds & and =, which would split a form-encoded parameter if sent unescaped;
        // the assertions below require the server to store it unchanged.
        type(feedback, R.id.et_content, "日历很好用&希望=更多");
        feedback.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入联系方式", toast());
        // Neither rejected attempt may reach the server, so its feedback list is still empty.
        assertTrue(SERVER.feedback().isEmpty());

        // Spaces in the phone number are kept as typed; only an empty field is refused.
        type(feedback, R.id.et_phone, "138 0000 0000");
        feedback.findViewById(R.id.tv_commit).performClick();
        // The screen finishes only after the server's answer, so the test waits on isFinishing
        // before reading the toast and the stored record.
        await("the answer", feedback::isFinishing);
        assertEquals("操作成功", toast());
        Map<String, String> sent = SERVER.feedback().get(0);
        assertEquals(LandlordServer.LANDLORD, sent.get("username"));
        assertEquals("日历很好用&希望=更多", sent.get("content"));
        assertEquals("138 0000 0000", sent.get("phone"));
    }

    @Test
    public void failedFeedbackKeepsTheScreen() throws Exception {
        SuggestionBackActivity feedback = feedbackScreen();
        type(feedback, R.id.et_content, "建议");
        type(feedback, R.id.et_phone, "13800000000");
        String url = Urls.SuggestionBackUrl;
        // The send must fail, so the URL is swapped for deadPort's result; finally puts the old
        // value back even if the awaited toast never comes.
        Urls.SuggestionBackUrl = deadPort(Urls.SuggestionBackUrl);
        try {
            feedback.findViewById(R.id.tv_commit).performClick();
            awaitToast("链接失败");
        } finally {
            Urls.SuggestionBackUrl = url;
        }
        // A failed send must neither close the screen nor leave the progress GIF showing, so the
        // user can send again.
        assertFalse(feedback.isFinishing());
        assertEquals(View.INVISIBLE, feedback.findViewById(R.id.gif_bar).getVisibility());
    }

    @Test
    public void aboutUsAndUserHelpOpenTheirScreens() {
        MainActivity main = member();
        // The three arrays run in parallel: index i pairs a control with the screen it opens and
        // the string that screen must show.
        int[] controls = {R.id.tv_aboutour, R.id.tv_userhelp};
        Class<?>[] screens = {AboutUsActivity.class, UserHelpActivity.class};
        int[] texts = {R.string.about_text, R.string.help_text};
        for (int i = 0; i < controls.length; i++) {
            main.findViewById(controls[i]).performClick();
            Intent intent = awaitStarted();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            android.app.Activity screen = launch((Class<android.app.Activity>) screens[i], intent);
            assertTrue(visibleTexts(screen.getWindow().getDecorView()).contains(app().getString(texts[i])));
        }
    }

    @Test
    public void logOutVibratesClearsTheUsernameAndReturnsToLogin() {
        MainActivity main = member();
        main.findViewById(R.id.tv_outlogin).performClick();
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        // A Vibrator pattern lists off and on times, so {0, 100} is no delay then 100 ms of
        // vibration.
        assertArrayEquals(new long[]{0, 100}, shadowOf(vibrator).getPattern());
        assertEquals("", Utils.getResultFromShared(app(), "username"));
        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // main must be finishing, so going back from the login screen cannot return to the member
        // tab.
        assertTrue(main.isFinishing());
    }
}

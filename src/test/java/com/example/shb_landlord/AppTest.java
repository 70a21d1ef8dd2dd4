/*
 * Base class for app tests run under AppRunner against the LandlordServer from the stub package.
 * Robolectric's main looper is paused, so HTTP answers arriving from background threads only run
 * when a helper idles it. await and settle combine looper idling with real sleeps for that reason.
 * Other helpers launch screens, log in, pass activity results back, read toasts and texts, and
 * synthesise drags.
 */
package com.example.shb_landlord;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shb_landlord.activity.LoginActivity;
import com.example.shb_landlord.globe.MainActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.LandlordServer;
import stub.SharedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's own screens under Robolectric against the stand-in server.
 */
@RunWith(AppRunner.class)
public abstract class AppTest {

    /**
     * One server for the whole test JVM, obtained through SharedServer. It is usable across
     * sandboxes because AppRunner keeps the stub package out of them.
     */
    protected static final LandlordServer SERVER = SharedServer.get();

    @org.junit.Before
    public void resetServer() {
        // Runs before each test, so server state from one test never leaks into the next.
        SERVER.reset();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, letting time pass, until the condition holds. */
    protected static void await(String what, BooleanSupplier condition) {
        // A real-time limit of 20 s, because the condition depends on network threads and not only
        // on looper time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Advances the main looper's clock by 50 ms and runs what is due, including callbacks
            // posted back by the HTTP client.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // A short real sleep so the background threads can make progress before the next
                // check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The address with the stand-in's port swapped for a loopback port where nothing listens. */
    protected static String deadPort(String url) throws java.io.IOException {
        // Port 0 gets a free port. The socket closes when the try ends, so nothing listens there
        // and a request to the returned address fails to connect.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            return url.replace(SERVER.url(), "http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    /** The stand-in's answer to a GET, as the app would fetch it. */
    protected static String get(String path) throws java.io.IOException {
        // Fetches directly from the server, not through the app, so a test can compare screen
        // contents with the raw answer.
        try (java.io.InputStream in = new java.net.URL(SERVER.url() + path).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /**
     * Lets the requests in flight land: a calendar's arrow sends two in a row, and a tap on the
     * calendar before the second lands would act on the month it then shows.
     */
    protected static void settle() {
        // There is no condition here: the loop always spends about 400 ms of real time running the
        // looper.
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        // Runs 500 ms of looper time at once and does not wait for other threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The text of the latest toast, custom view or not. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // Some toasts use a custom layout with a tv_toast view. Its text is read from there,
        // because the plain toast text would not hold it.
        if (toast.getView() != null && toast.getView().findViewById(R.id.tv_toast) != null) {
            return ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(toast()));
    }

    /** The next activity the app started, waiting for it. */
    protected static Intent awaitStarted() {
        await("an activity to start", () -> shadowOf(app()).peekNextStartedActivity() != null);
        // peek only waits, and get then consumes the intent, so the next call sees the activity
        // started after this one.
        return shadowOf(app()).getNextStartedActivity();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types the account in on the login screen and opens the main screen it starts. */
    protected static MainActivity login(String username) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, username);
        type(login, R.id.et_password, LandlordServer.PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        Intent main = awaitStarted();
        // Login must start exactly MainActivity, and it is then launched with the intent the app
        // built.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return launch(MainActivity.class, main);
    }

    /** Hands what the child screen set as its result to the screen that started it. */
    protected static void returnResult(Activity host, Intent request, Activity child) {
        // The child must already have called finish(), so its result is final.
        assertTrue(child.isFinishing());
        shadowOf(host).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** The empty view shows; its retry hides it until the answer, still empty, shows it again. */
    protected static void assertEmptyViewRetries(View screen) {
        View empty = screen.findViewById(R.id.rl_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        screen.findViewById(R.id.tv_ry).performClick();
        // Checked right after the click, before the looper runs, so the retry must hide the view
        // synchronously.
        assertEquals(View.GONE, empty.getVisibility());
        // Shown again only once the answer lands, and the server must still answer empty.
        await("the empty answer", () -> empty.getVisibility() == View.VISIBLE);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the visible TextViews under root, in layout order (an empty EditText gives its hint). */
    protected static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, even if its children are VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty EditText is listed by its hint. Views with empty text and no hint are left
            // out.
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = ((EditText) view).getHint();
            }
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first visible TextView under root whose text starts with the given text. */
    protected static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matching is on a prefix, so a cell showing a number followed by a line break and a label
        // matches on the number alone.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger put down on the view at (fromX, fromY), moved to (toX, toY) and lifted. */
    protected static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        // Coordinates are in the view's own frame, because the events are dispatched to it
        // directly.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves 16 ms apart, evenly spaced. From x 300 to 100 the first move is at 280,
            // well past the touch slop.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 16, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, toX, toY, 0));
        // The looper runs so the layout requests and redraws the gesture caused are carried out
        // before the test checks anything.
        idle();
    }
}

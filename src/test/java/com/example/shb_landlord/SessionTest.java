/*
 * Covers logging in, the version check with its update dialog and download, and the main screen's
 * tabs, all run through Robolectric against LandlordServer. Login results are read back from the
 * app's shared preferences and from the activities it starts. Failures are forced by swapping a
 * static Urls field for deadPort's address and restoring it in finally. The version tests depend
 * on LoginActivity storing the server's version code before MainActivity is built, which
 * awaitVersionCheck waits for. Exits are caught by a temporary SecurityManager, and recreation is
 * checked by counting the fragments each manager holds.
 */
package com.example.shb_landlord;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Insets;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowInsets;
import android.widget.ListView;

import com.example.shb_landlord.activity.AboutUsActivity;
import com.example.shb_landlord.activity.ChangeHourseMsgActivity;
import com.example.shb_landlord.activity.ChangePriceActivity;
import com.example.shb_landlord.activity.LoginActivity;
import com.example.shb_landlord.activity.OrderDetailsActivity;
import com.example.shb_landlord.activity.SettingPackageActivity;
import com.example.shb_landlord.activity.SuggestionBackActivity;
import com.example.shb_landlord.activity.UserHelpActivity;
import com.example.shb_landlord.fragment.HourseResourseFragment;
import com.example.shb_landlord.fragment.OrderFragment;
import com.example.shb_landlord.globe.MainActivity;
import com.example.shb_landlord.thirdPackage.ZListView.ZListView;
import com.example.shb_landlord.tools.DownloadService;
import com.example.shb_landlord.tools.Urls;
import com.example.shb_landlord.tools.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import stub.LandlordServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J2 log in, J3 update, J4 main tabs. */
public class SessionTest extends AppTest {

    @Test
    public void demoAccountOpensTheMainScreenOnTheOrdersTab() {
        MainActivity main = login(LandlordServer.LANDLORD);
        // Only a successful login writes the username; refusedLoginsShowTheirToasts checks that it
        // stays empty otherwise.
        assertEquals(LandlordServer.LANDLORD, Utils.getResultFromShared(app(), "username"));
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        assertTrue(shown instanceof OrderFragment);
        assertFalse(shown.isHidden());
    }

    @Test
    public void refusedLoginsShowTheirToasts() {
        // Each case is account, password and expected toast: a wrong password, the right one
        // followed by "&x", an unknown account, and the tenant account, whose user type is 2
        // rather than 1. LandlordServer splits the raw query at every '&', so the second case is
        // refused only if the ampersand arrives encoded; sent raw, the server would read the
        // password as 123456.
        String[][] cases = {{LandlordServer.LANDLORD, "wrong", "密码错误"}, {LandlordServer.LANDLORD, "123456&x", "密码错误"}, {"nobody", "123456", "帐号不存在"},
                {LandlordServer.TENANT, "123456", "账号缺少相关权限"}};
        // One login screen serves every case, so each toast must come from that case's own click.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (String[] refused : cases) {
            type(login, R.id.et_account, refused[0]);
            type(login, R.id.et_password, refused[1]);
            login.findViewById(R.id.tv_login).performClick();
            awaitToast(refused[2]);
        }
        // No case starts another activity, and the saved username stays empty.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("", Utils.getResultFromShared(app(), "username"));
    }

    @Test
    public void noServerShowsConnectionError() throws Exception {
        String loginUrl = Urls.LoginUrl;
        // Replaced before the click, so the login request goes to deadPort's address.
        Urls.LoginUrl = deadPort(Urls.LoginUrl);
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            type(login, R.id.et_account, LandlordServer.LANDLORD);
            type(login, R.id.et_password, LandlordServer.PASSWORD);
            login.findViewById(R.id.tv_login).performClick();
            // This toast differs from the refused-login toasts, which need an answer from the
            // server.
            awaitToast("网络连接异常");
            assertNull(shadowOf(app()).getNextStartedActivity());
        } finally {
            Urls.LoginUrl = loginUrl;
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void backTwiceExitsFromLoginAndMainScreens() {
        // Both screens are built before the SecurityManager is installed, so their setup runs
        // without it.
        Activity[] screens = {Robolectric.buildActivity(LoginActivity.class).setup().get(),
                Robolectric.buildActivity(MainActivity.class).setup().get()};
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything so the test keeps running and can restore the old
        // manager later. Only checkExit refuses, turning System.exit into a SecurityException that
        // carries the exit status. Where the runtime has the SecurityManager disabled,
        // setSecurityManager throws instead.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            for (Activity screen : screens) {
                screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                // The first back press only shows the hint toast and leaves the screen running.
                assertEquals("再按一次退出程序", toast());
                assertFalse(screen.isFinishing());
                try {
                    // A second press soon after calls System.exit, which throws here instead of
                    // ending the JVM; fail runs only if no exit was attempted.
                    screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    fail("the second back should exit");
                } catch (SecurityException exit) {
                    assertEquals("exit 0", exit.getMessage());
                }
                // isFinishing is true even though exit threw, so the screen calls finish before
                // System.exit.
                assertTrue(screen.isFinishing());
            }
        } finally {
            // Restored in finally so later tests run without the exit guard, even when an
            // assertion fails.
            System.setSecurityManager(before);
        }
    }

    /**
     * Building LoginActivity starts the version check. It is done once sercode holds the server's
     * VERSION_CODE, 2, while localcode 1 is this app's own code, so an update is due.
     */
    private static void awaitVersionCheck() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        await("the version check", () -> Utils.getResultFromShared2(app(), "sercode") == LandlordServer.VERSION_CODE);
        assertEquals(1, Utils.getResultFromShared2(app(), "localcode"));
    }

    @Test
    public void mainScreenShowsTheNewVersionAndItsLog() {
        awaitVersionCheck();
        // With sercode above localcode, setting up MainActivity brings up the update dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title puts "V " before VERSION_NAME, and the log shows a line break where
        // LandlordServer's UPDATE_LOG has the letter A between its entries.
        assertEquals("V 1.1", text(dialog.getWindow().getDecorView(), R.id.tv_newVersion));
        assertEquals("1.修复已知问题\n2.优化房态日历", text(dialog.getWindow().getDecorView(), R.id.updatelogs));
        // iv_undownload closes the dialog without starting a download.
        dialog.findViewById(R.id.iv_undownload).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void downloadHandsTheServedApkToTheInstaller() throws Exception {
        awaitVersionCheck();
        // Robolectric binds no service by itself: the real DownloadService's binder is handed in.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_download).performClick();
        assertEquals("开始下载", toast());
        // Robolectric records the service start, while the binding set up above hands the activity
        // the service's real binder.
        assertEquals(DownloadService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // The install intent comes after the toast, so the test waits for it.
        Intent install = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved update.apk reaches the installer as a content URI, not a file path.
        assertEquals("content://com.example.shb_landlord.fileprovider/apk/update.apk", install.getData().toString());
        // The read grant lets the installer open that content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file saved in the app's files directory must match the server's APK byte for byte.
        assertArrayEquals(SERVER.apk(), Files.readAllBytes(new File(app().getFilesDir(), "update.apk").toPath()));
    }

    @Test
    public void tabsKeepTheirStateAcrossSwitches() {
        MainActivity main = login(LandlordServer.LANDLORD);
        ZListView orders = (ZListView) main.findViewById(R.id.zlistview);
        // More than two adapter entries is taken as the first orders page having arrived.
        await("the orders", () -> orders.getAdapter() != null && orders.getAdapter().getCount() > 2);
        main.findViewById(R.id.rl_hourse_resourse).performClick();
        idle();
        HourseResourseFragment rooms = (HourseResourseFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        ListView roomList = ((PullToRefreshListView) rooms.getView().findViewById(R.id.listview)).getRefreshableView();
        await("the rooms", () -> roomList.getAdapter() != null && roomList.getAdapter().getCount() > 2);
        // Kept so the test can check later that switching tabs neither rebuilt these views nor
        // replaced their adapters.
        Object roomAdapter = roomList.getAdapter(), orderAdapter = orders.getAdapter();
        int roomCount = roomList.getAdapter().getCount();

        main.findViewById(R.id.rl_order).performClick();
        idle();
        // Switching tabs hides the rooms fragment rather than removing it, so its views and data
        // survive.
        assertTrue(rooms.isHidden());
        assertSame(orders, main.findViewById(R.id.zlistview));
        assertSame(orderAdapter, orders.getAdapter());
        main.findViewById(R.id.rl_hourse_resourse).performClick();
        idle();
        assertFalse(rooms.isHidden());
        // The same adapter with the same count means going back to the tab did not reload the
        // rooms.
        assertSame(roomAdapter, roomList.getAdapter());
        assertEquals(roomCount, roomList.getAdapter().getCount());
    }

    /** Names of the fragments the screen's manager shows, as its user sees them after a rotation. */
    private static String shown(FragmentActivity screen) {
        // Appends each visible fragment's simple name and a space, in the manager's order. Hidden
        // ones add nothing, and trim drops the last space, so visible A and C around a hidden B
        // give "A C".
        StringBuilder names = new StringBuilder();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            names.append(fragment.isHidden() ? "" : fragment.getClass().getSimpleName() + " ");
        }
        return names.toString().trim();
    }

    @Test
    public void recreatedScreensKeepOneCopyOfEachTab() {
        // Writes the saved username that a login would leave, without going through LoginActivity.
        Utils.saveIntoShared(app(), "username", LandlordServer.LANDLORD);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rl_member).performClick();
        idle();
        // recreate destroys the activity and builds a new one from its saved state; the fragment
        // manager restores the fragments it held.
        main.recreate();
        idle();
        assertEquals("OrderOneFragment MemberFragment", shown(main.get()));
        main.get().findViewById(R.id.rl_order).performClick();
        idle();
        // The manager still holds exactly three fragments, so neither recreation nor switching
        // back added a second copy of any tab.
        assertEquals("OrderFragment OrderOneFragment", shown(main.get()));
        assertEquals(3, main.get().getSupportFragmentManager().getFragments().size());

        ActivityController<ChangeHourseMsgActivity> manage = Robolectric.buildActivity(ChangeHourseMsgActivity.class,
                new Intent(app(), ChangeHourseMsgActivity.class).putExtra("sriId", "R1")).setup();
        manage.get().findViewById(R.id.rl_status).performClick();
        idle();
        manage.recreate();
        idle();
        assertEquals("PackageManageFragment", shown(manage.get()));
        assertEquals(2, manage.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void titleBarsStayBelowTheTintedStatusBar() {
        Class<?>[] screens = {AboutUsActivity.class, UserHelpActivity.class, SettingPackageActivity.class, ChangePriceActivity.class,
                OrderDetailsActivity.class, SuggestionBackActivity.class, ChangeHourseMsgActivity.class};
        // The position check means nothing unless the status bar has a height.
        int bar = Utils.getStatusBarHeight(app());
        assertTrue(bar > 0);
        for (Class<?> screen : screens) {
            // One intent carries every id extra these screens read, so each screen finds the one
            // it needs.
            Intent intent = new Intent(app(), screen).putExtra("srpId", "P1").putExtra("sriId", "R1").putExtra("stoId", "SO10003");
            Activity activity = launch((Class<Activity>) screen, intent);
            // Applies a top inset of the status bar's height, the inset a window drawn behind the
            // status bar receives.
            activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                    .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, bar, 0, 0)).build());
            idle();
            int[] at = new int[2];
            activity.findViewById(R.id.rl_back).getLocationInWindow(at);
            // rl_back's top, in window coordinates, must be at or below the inset, so the title
            // bar is not drawn under the status bar.
            assertTrue(screen.getSimpleName() + " starts at " + at[1], at[1] >= bar);
        }
    }
}

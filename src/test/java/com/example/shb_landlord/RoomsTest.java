/*
 * Exercises the main screen's rooms tab against LandlordServer, whose landlord account owns twelve
 * rooms served ROOM_PAGE at a time. Each test starts with rooms(), which logs in, opens the tab,
 * waits until the gif_bar view is hidden and keeps the tab's view in the tab field for later
 * lookups. rows and row read and scroll the pull-to-refresh list, and pull drags it. Tests that
 * break the connection swap the static Urls.SearchUrl for deadPort's address and put the old value
 * back in a finally block, since later requests and later tests read that field.
 */
package com.example.shb_landlord;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.shb_landlord.activity.ChangeHourseMsgActivity;
import com.example.shb_landlord.globe.MainActivity;
import com.example.shb_landlord.tools.Urls;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stub.LandlordServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J5-J8: the rooms tab. */
public class RoomsTest extends AppTest {

    /** The rooms tab's view. */
    private View tab;

    /** Logs in and opens the rooms tab, waiting for its first answer. */
    private PullToRefreshListView rooms(String username) {
        // The rooms tab lives in the MainActivity that login returns, so logging in comes first.
        MainActivity main = login(username);
        main.findViewById(R.id.rl_hourse_resourse).performClick();
        // Runs pending main-looper work so the tab switch has placed the rooms fragment before
        // main_fragment is looked up.
        idle();
        tab = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getView();
        // The list is returned only after gif_bar stops being visible, so callers see the first
        // page's rows rather than an empty adapter.
        await("the room list", () -> tab.findViewById(R.id.gif_bar).getVisibility() != View.VISIBLE);
        return (PullToRefreshListView) tab.findViewById(R.id.listview);
    }

    /**
     * Counts data rows only, because the ListView's adapter count includes header and footer
     * views: with 1 header, 1 footer and a count of 12 this gives 10. Before any adapter is set it
     * gives 0.
     */
    private static int rows(PullToRefreshListView list) {
        ListView view = list.getRefreshableView();
        return view.getAdapter() == null ? 0 : view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    /** The row view of the room at this place in the list, scrolled into sight. */
    private static View row(PullToRefreshListView list, int index) {
        ListView view = list.getRefreshableView();
        // Adapter positions count the header views first, so with one header room 0 sits at
        // position 1.
        view.setSelection(index + view.getHeaderViewsCount());
        // setSelection takes effect at the next layout, which idle lets run before the children
        // are read.
        idle();
        // A ListView holds child views only for visible rows, so the position is made relative to
        // the first visible one; position 12 with first visible 8 is child 4.
        return view.getChildAt(index + view.getHeaderViewsCount() - view.getFirstVisiblePosition());
    }

    private static void pull(PullToRefreshListView list, boolean down) {
        // Drags at the horizontal centre over the middle 60% of the height: on a list 1000 px
        // high, from 200 to 800 for down and from 800 to 200 for up.
        float x = list.getWidth() / 2f, top = list.getHeight() * 0.2f, bottom = list.getHeight() * 0.8f;
        if (down) {
            drag(list, x, top, x, bottom);
        } else {
            drag(list, x, bottom, x, top);
        }
    }

    @Test
    public void roomListPagesByPulls() {
        PullToRefreshListView list = rooms(LandlordServer.LANDLORD);
        // The first page holds ROOM_PAGE rows out of the account's twelve.
        assertEquals(LandlordServer.ROOM_PAGE, rows(list));
        View first = row(list, 0);
        assertEquals("[西湖畔民宿1号, 整体出租, 状态:正常, ￥110起, 房源下线, 房源管理]", visibleTexts(first).toString());
        // The photo arrives asynchronously from the server, so this polls, fetching row 0 afresh
        // each time and matching the drawable's class by its simple name.
        await("the photo from the stand-in", () -> "PicassoDrawable".equals(
                ((android.widget.ImageView) row(list, 0).findViewById(R.id.iv_photo)).getDrawable().getClass().getSimpleName()));

        // Scrolling to the last row lets the upward pull start at the list's end and ask for page
        // 2.
        row(list, rows(list) - 1);
        pull(list, false);
        // Page 2 adds the two remaining rooms: 10 + 2 = 12.
        await("page 2", () -> rows(list) == 12);
        assertEquals("西湖畔民宿12号", text(row(list, 11), R.id.tv_title));
        // There is no third page, so this pull only brings the toast and the count stays 12.
        pull(list, false);
        awaitToast("添加更多吧");
        assertEquals(12, rows(list));

        // Scrolling back to the top lets the downward pull refresh, which reloads page 1 alone and
        // drops the two extra rows.
        row(list, 0);
        pull(list, true);
        await("page 1 again", () -> rows(list) == LandlordServer.ROOM_PAGE);
    }

    @Test
    public void noRoomsShowsTheEmptyViewWithRetry() {
        // NEWHOST owns no rooms, so the first answer is empty.
        rooms(LandlordServer.NEWHOST);
        assertEmptyViewRetries(tab);
    }

    @Test
    public void failedRequestShowsLinkFailure() throws Exception {
        String searchUrl = Urls.SearchUrl;
        // The swapped address is read by the request that rooms() triggers, so the very first load
        // fails.
        Urls.SearchUrl = deadPort(Urls.SearchUrl);
        try {
            rooms(LandlordServer.LANDLORD);
            awaitToast("链接失败");
            // A failed first load leaves rl_empty shown.
            assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_empty).getVisibility());
        } finally {
            Urls.SearchUrl = searchUrl;
        }
    }

    @Test
    public void failedRefreshLetsTheNextPullLoadTheRooms() throws Exception {
        PullToRefreshListView list = rooms(LandlordServer.LANDLORD);
        String searchUrl = Urls.SearchUrl;
        Urls.SearchUrl = deadPort(Urls.SearchUrl);
        try {
            // Only this refresh goes to deadPort's address; the old value is back before the next
            // pull, so that pull reaches the server.
            pull(list, true);
            awaitToast("链接失败");
        } finally {
            Urls.SearchUrl = searchUrl;
        }
        // The failed refresh leaves no rows, yet the list still answers a later pull.
        assertEquals(0, rows(list));
        pull(list, true);
        await("page 1 again", () -> rows(list) == LandlordServer.ROOM_PAGE);
    }

    @Test
    public void roomGoesOfflineAndBackOnline() {
        PullToRefreshListView list = rooms(LandlordServer.LANDLORD);
        // Each step holds the dialog button text expected, the status text after the click and the
        // row control's text after it; the second step undoes the first.
        String[][] steps = {{"房源下线", "状态:关闭", "房源上线"}, {"房源上线", "状态:正常", "房源下线"}};
        for (String[] step : steps) {
            row(list, 0).findViewById(R.id.tv_hourse_status).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(step[0], text(dialog.getWindow().getDecorView(), R.id.btn_carema));
            dialog.findViewById(R.id.btn_carema).performClick();
            // The dialog closes on the click itself, before the server answers, so the new status
            // has to be awaited.
            assertFalse(dialog.isShowing());
            // row is called on every poll, so each check reads the row view as it is at that
            // moment.
            await("the new status", () -> step[1].equals(text(row(list, 0), R.id.tv_status2)));
            assertEquals(step[2], text(row(list, 0), R.id.tv_hourse_status));
        }
    }

    @Test
    public void longPressDeletesTheRoom() throws Exception {
        PullToRefreshListView list = rooms(LandlordServer.LANDLORD);
        // Row 1 is room R2; its rl_middle view takes the long press that opens the dialog with
        // tv_del.
        row(list, 1).findViewById(R.id.rl_middle).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_del).performClick();
        // Nine rows and not ten shows the row is dropped in place; reloading page 1 would again
        // give ten rooms.
        await("the row to go", () -> rows(list) == LandlordServer.ROOM_PAGE - 1);
        assertEquals("西湖畔民宿3号", text(row(list, 1), R.id.tv_title));
        // Asks the server directly; the quotes match a whole sriId value, so R2 is not found
        // inside another id such as R12.
        assertFalse(get("/landlord/queryRooList?roomListDto.username=landlord&indexPage=1").contains("\"R2\""));
        assertTrue(get("/landlord/queryRooList?roomListDto.username=landlord&indexPage=1").contains("\"R3\""));
    }

    @Test
    public void changeControlOpensTheManagementScreen() {
        PullToRefreshListView list = rooms(LandlordServer.LANDLORD);
        row(list, 0).findViewById(R.id.tv_changeHourse).performClick();
        Intent intent = awaitStarted();
        assertEquals("R1", intent.getStringExtra("sriId"));
        // Robolectric only records started activities, so launch runs the captured intent itself.
        ChangeHourseMsgActivity manage = launch(ChangeHourseMsgActivity.class, intent);
        assertTrue(visibleTexts(manage.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("套餐管理", "房态管理")));
        // rl_status switches to the status part, whose title shows the name of room R1, the room
        // named by the sriId extra.
        manage.findViewById(R.id.rl_status).performClick();
        idle();
        assertEquals("西湖畔民宿1号", text(manage.getWindow().getDecorView(), R.id.tv_statustitle));
    }
}

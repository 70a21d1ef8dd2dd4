/*
 * Robolectric tests of the four order tabs of MainActivity, run against LandlordServer through
 * SERVER and get(). Each test logs in, keeps the MainActivity in main, and reaches a tab's view
 * through tab(), which finds the attached fragment of that type and waits until its progress GIF
 * is hidden. The helpers rows() and row() map between order indexes and ZListView positions. The
 * list carries a refresh header at position 0 and a load-more footer after the last order, so
 * order i sits at position i + 1. Gestures go through drag(); tap() is a drag that never moves, so
 * the touch passes through the rows' swipe handling. The tests cover paging, pull-to-refresh,
 * empty and failed loads, swipe-to-delete and the details screen.
 */
package com.example.shb_landlord;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.example.shb_landlord.activity.OrderDetailsActivity;
import com.example.shb_landlord.fragment.OrderFourFragment;
import com.example.shb_landlord.fragment.OrderOneFragment;
import com.example.shb_landlord.fragment.OrderThreeFragment;
import com.example.shb_landlord.fragment.OrderTwoFragment;
import com.example.shb_landlord.globe.MainActivity;
import com.example.shb_landlord.thirdPackage.ZListView.ZListView;
import com.example.shb_landlord.tools.Urls;

import org.junit.Test;

import stub.LandlordServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J18-J21: the orders tab. */
public class OrdersTest extends AppTest {

    /**
     * Set by each test before any call to tab(), which reads its fragments from this activity.
     */
    private MainActivity main;

    /** The view of the order tab shown by this fragment, once its first answer is in. */
    private View tab(Class<? extends Fragment> type) {
        // The first attached fragment of the requested type is used; if none is attached, the
        // AssertionError names the type.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                View view = fragment.getView();
                // A GIF that is no longer VISIBLE marks the first answer as handled; the view is
                // held in a local so the lambda can read it.
                await("the orders", () -> view.findViewById(R.id.gif_bar).getVisibility() != View.VISIBLE);
                return view;
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    private static ZListView list(View tab) {
        return (ZListView) tab.findViewById(R.id.zlistview);
    }

    /** Rows of orders, without the refresh header and the load-more footer. */
    private static int rows(View tab) {
        // Without an adapter nothing has loaded, so the count is 0. Otherwise the header and
        // footer are taken off: an adapter count of 12 gives 10 orders.
        return list(tab).getAdapter() == null ? 0 : list(tab).getAdapter().getCount() - 2;
    }

    /** The row of the order at this place, scrolled into sight. */
    private static View row(View tab, int index) {
        ZListView list = list(tab);
        // Position index + 1 skips the header; idle() lets the list lay out again before its
        // children are read.
        list.setSelection(index + 1);
        idle();
        // getChildAt counts only the views on screen, so the first visible position is subtracted.
        // With order 6 at position 7 and the list showing from position 3, the child is number 4.
        return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
    }

    private static void tap(View view) {
        // Start and end are the same centre point, so the gesture is a press and release with no
        // movement.
        drag(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    @Test
    public void orderTabsListTheirOrdersAndPage() {
        main = login(LandlordServer.LANDLORD);
        View paid = tab(OrderOneFragment.class);
        assertEquals(LandlordServer.ORDER_PAGE, rows(paid));
        assertEquals("[订单编号:SO10003, 已支付, 西湖畔民宿1号, 入住:2026-12-04, 离店:2026-12-05, 预定:2套, 总房费:￥376, 到店支付:￥100]",
                visibleTexts(row(paid, 0)).toString());
        // The row's image is set later by Picasso, so the test waits until the ImageView holds a
        // drawable whose class is PicassoDrawable.
        await("the photo from the stand-in", () -> "PicassoDrawable".equals(((android.widget.ImageView) row(paid, 0)
                .findViewById(R.id.iv_left)).getDrawable().getClass().getSimpleName()));

        ZListView list = list(paid);
        // With the last order scrolled into sight, a drag up from 80% to 20% of the height pulls
        // past the end and loads page 2, bringing the list to 7 orders.
        row(paid, rows(paid) - 1);
        drag(list, list.getWidth() / 2f, list.getHeight() * 0.8f, list.getWidth() / 2f, list.getHeight() * 0.2f);
        await("page 2", () -> rows(paid) == 7);
        row(paid, 6);
        // With every order loaded, tapping the footer asks for a page the server does not have, so
        // only a toast appears and the count stays at 7.
        findText(list, "查看更多").performClick();
        awaitToast("暂无更多订单");
        assertEquals(7, rows(paid));

        row(paid, 0);
        // A drag down with the first order showing is a pull-to-refresh; it reloads page 1 alone
        // and drops the appended page.
        drag(list, list.getWidth() / 2f, list.getHeight() * 0.2f, list.getWidth() / 2f, list.getHeight() * 0.8f);
        await("page 1 again", () -> rows(paid) == LandlordServer.ORDER_PAGE);
        assertEquals("订单编号:SO10003", text(row(paid, 0), R.id.tv_code));

        int[] tabs = {R.id.rl_order_two, R.id.rl_order_three, R.id.rl_order_four};
        // Each entry pairs a tab's fragment type with its rows' status labels, comma-joined in
        // list order.
        Object[][] expected = {{OrderTwoFragment.class, "已入住,已入住"}, {OrderThreeFragment.class, "已完成,已完成,已评价"},
                {OrderFourFragment.class, "已取消,退款中,已退款"}};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle();
            @SuppressWarnings("unchecked")
            View tab = tab((Class<? extends Fragment>) expected[i][0]);
            StringBuilder labels = new StringBuilder();
            for (int row = 0; row < rows(tab); row++) {
                // The comma goes before every label but the first, matching the joined strings in
                // expected.
                labels.append(row == 0 ? "" : ",").append(text(row(tab, row), R.id.tv_status));
            }
            assertEquals(expected[i][1], labels.toString());
        }
    }

    @Test
    public void noOrdersShowsTheEmptyViewWithRetry() {
        // NEWHOST has no orders, so the paid tab receives an empty answer.
        main = login(LandlordServer.NEWHOST);
        View paid = tab(OrderOneFragment.class);
        assertEmptyViewRetries(paid);
    }

    @Test
    public void failedLoadMoreIsFetchedAgainAndRetryStartsOver() throws Exception {
        main = login(LandlordServer.LANDLORD);
        View paid = tab(OrderOneFragment.class);
        String url = Urls.OrderkUrl;
        // The URL is broken only for the load-more request and restored in finally, so the rows
        // already shown must survive the failure.
        Urls.OrderkUrl = deadPort(url);
        try {
            row(paid, rows(paid) - 1);
            findText(list(paid), "查看更多").performClick();
            awaitToast("链接失败");
        } finally {
            Urls.OrderkUrl = url;
        }
        // The same footer asks for page 2 again, so the failed attempt was not counted as a loaded
        // page.
        row(paid, rows(paid) - 1);
        findText(list(paid), "查看更多").performClick();
        await("page 2", () -> rows(paid) == 7);
        // Retry starts again from page 1, so the appended page must go and the list must hold one
        // page.
        paid.findViewById(R.id.tv_ry).performClick();
        await("page 1 alone", () -> rows(paid) == LandlordServer.ORDER_PAGE && paid.findViewById(R.id.gif_bar).getVisibility() != View.VISIBLE);
        // After settle(), the count is checked again, so an answer that lands late cannot append
        // page 2 after the restart.
        settle();
        assertEquals(LandlordServer.ORDER_PAGE, rows(paid));
    }

    @Test
    public void refreshFindingNoOrdersStopsItsHeader() throws Exception {
        main = login(LandlordServer.LANDLORD);
        View paid = tab(OrderOneFragment.class);
        // Every order from SO10003 to SO10009 is deleted on the server directly, so the next
        // refresh finds none.
        for (int order = 10003; order <= 10009; order++) {
            get("/landlord/deleteroomOrderDetails?stoId=SO" + order);
        }
        ZListView list = list(paid);
        drag(list, list.getWidth() / 2f, list.getHeight() * 0.2f, list.getWidth() / 2f, list.getHeight() * 0.8f);
        await("the empty view", () -> paid.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        // Once the empty view shows, the refresh header's text must be gone: the refresh is
        // finished even though it found no orders.
        assertNull(findText(list, "正在刷新"));
    }

    @Test
    public void twoQuickDeletesRemoveTheirOwnRows() {
        main = login(LandlordServer.LANDLORD);
        View paid = tab(OrderOneFragment.class);
        // Both rows are swiped and deleted back to back while the test holds SERVER's monitor.
        synchronized (SERVER) {
            for (int index = 0; index < 2; index++) {
                View row = row(paid, index);
                // A drag from 90% to 20% of the row's width swipes it left and reveals its delete
                // area.
                drag(row, row.getWidth() * 0.9f, row.getHeight() / 2f, row.getWidth() * 0.2f, row.getHeight() / 2f);
                tap(row.findViewById(R.id.ll_del));
            }
        }
        await("both rows to go", () -> rows(paid) == LandlordServer.ORDER_PAGE - 2);
        // Deleting orders 0 and 1 (SO10003 and SO10004) leaves SO10005 first, which shows each
        // answer removed its own row and not the same row twice.
        assertEquals("订单编号:SO10005", text(row(paid, 0), R.id.tv_code));
    }

    @Test
    public void swipingARowRevealsDeleteWhichRemovesTheOrder() throws Exception {
        main = login(LandlordServer.LANDLORD);
        View paid = tab(OrderOneFragment.class);
        View row = row(paid, 0);
        drag(row, row.getWidth() * 0.9f, row.getHeight() / 2f, row.getWidth() * 0.2f, row.getHeight() / 2f);
        View delete = row.findViewById(R.id.ll_del);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // The delete area's left edge lies inside the row's width, so it was slid into sight.
        assertTrue(delete.getLeft() < row.getWidth());
        tap(delete);
        await("the row to go", () -> !"订单编号:SO10003".equals(text(row(paid, 0), R.id.tv_code)));
        assertEquals(LandlordServer.ORDER_PAGE - 1, rows(paid));
        // The server's own query for status 3, page 1, must no longer list the deleted order.
        assertFalse(get("/landlord/queryRoomOrder?username=landlord&status=3&beginPage=1").contains("SO10003"));
    }

    @Test
    public void tappingARowOpensItsDetailsAndCallsTheGuest() {
        main = login(LandlordServer.LANDLORD);
        View paid = tab(OrderOneFragment.class);
        tap(row(paid, 1));
        Intent intent = awaitStarted();
        // Row 1 holds the second order, SO10004, which is passed as the stoId extra.
        assertEquals("SO10004", intent.getStringExtra("stoId"));
        OrderDetailsActivity details = launch(OrderDetailsActivity.class, intent);
        View screen = details.getWindow().getDecorView();
        await("the details", () -> text(screen, R.id.tv_ordercode).length() > 0);
        // One label and its trailing separator are removed from the joined texts before comparing,
        // so only the order fields are checked.
        assertEquals("[订单详情, 待入住, 西湖畔民宿2号, 套餐:标准套餐, 入住:2026-12-05, 离店:2026-12-06, 预定套数:1套, "
                + "地址:杭州市西湖区4号, 总房费:188, 线下支付:100, 订单号:SO10004, 下单时间:2026-12-02 10:00:00, "
                + "入住人:客人4, 联系方式:13800001004, 拨打电话]", visibleTexts(screen).toString().replace("返回, ", ""));

        details.findViewById(R.id.tv_call).performClick();
        Intent dial = awaitStarted();
        // The call button opens the dialer with the guest's number rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800001004", dial.getData().toString());
    }

    @Test
    public void failedDetailsShowTheEmptyViewWhoseRetryLoadsAgain() throws Exception {
        String url = Urls.OrderDetailUrl;
        // The URL is broken before launch, so the very first details load fails; finally restores
        // it before the retry.
        Urls.OrderDetailUrl = deadPort(Urls.OrderDetailUrl);
        OrderDetailsActivity details;
        try {
            details = launch(OrderDetailsActivity.class, new Intent(app(), OrderDetailsActivity.class).putExtra("stoId", "SO10003"));
            awaitToast("请稍后重试");
        } finally {
            Urls.OrderDetailUrl = url;
        }
        View screen = details.getWindow().getDecorView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_empty).getVisibility());
        details.findViewById(R.id.tv_ry).performClick();
        // Retry hides the empty view at once, before its answer arrives; the reload then fills in
        // the order number.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_empty).getVisibility());
        await("the details", () -> "订单号:SO10003".equals(text(screen, R.id.tv_ordercode)));
    }
}

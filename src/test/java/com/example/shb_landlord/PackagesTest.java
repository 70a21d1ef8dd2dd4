/*
 * Robolectric tests of a room's management screen: its package list, a package's price calendar,
 * the room-status calendar, and the edit and date-picker screens opened from them. manage() logs
 * in, opens the room list, taps one room's manage control and launches ChangeHourseMsgActivity
 * from the recorded intent. Calendar cells are found by their text, which is the day number, a
 * line break and that day's entry; awaitDay waits until the whole text matches. Child screens are
 * launched from the intents that started them, and their results go back through returnResult so
 * the calling screen reloads. Dates are built from the current YEAR and MONTH because the
 * calendars open on the current month; by default P1 shows ￥188 and R1 shows 余5 on each day.
 */
package com.example.shb_landlord;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shb_landlord.activity.CalendarActivity;
import com.example.shb_landlord.activity.ChangeHourseMsgActivity;
import com.example.shb_landlord.activity.ChangePriceActivity;
import com.example.shb_landlord.activity.ChangePriceDialogActivity;
import com.example.shb_landlord.activity.ChangeStatusActivity;
import com.example.shb_landlord.activity.SettingPackageActivity;
import com.example.shb_landlord.globe.MainActivity;
import com.example.shb_landlord.thirdPackage.KCalendar;
import com.example.shb_landlord.thirdPackage.swipeMenuListView.SwipeMenuListView;
import com.example.shb_landlord.tools.Urls;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Locale;

import stub.LandlordServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9-J17: a room's packages, prices and free-room counts. */
public class PackagesTest extends AppTest {

    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Calendar.MONTH counts from 0, so 1 is added to match the month numbers in labels and dates.
     */
    private static final int MONTH = Calendar.getInstance().get(Calendar.MONTH) + 1;

    private static String date(int day) {
        // Fields are zero-padded to yyyy-MM-dd, so day 5 of month 3 gives -03-05 after the
        // four-digit year.
        return String.format(Locale.US, "%04d-%02d-%02d", YEAR, MONTH, day);
    }

    /** Logs in and opens the management screen of the room at this place in the room list. */
    private static ChangeHourseMsgActivity manage(int room) {
        MainActivity main = login(LandlordServer.LANDLORD);
        main.findViewById(R.id.rl_hourse_resourse).performClick();
        idle();
        // The room list is a pull-to-refresh wrapper; getRefreshableView gives the inner ListView,
        // whose positions include its header views.
        ListView rooms = ((PullToRefreshListView) main.findViewById(R.id.listview)).getRefreshableView();
        await("the rooms", () -> rooms.getChildCount() > 1);
        // As with any ListView, the room's position is offset by the header count, and the child
        // index below by the first visible position.
        rooms.setSelection(room + rooms.getHeaderViewsCount());
        idle();
        rooms.getChildAt(room + rooms.getHeaderViewsCount() - rooms.getFirstVisiblePosition())
                .findViewById(R.id.tv_changeHourse).performClick();
        ChangeHourseMsgActivity manage = launch(ChangeHourseMsgActivity.class, awaitStarted());
        // The packages have loaded once the progress GIF is no longer visible.
        await("the packages", () -> manage.findViewById(R.id.gif_bar).getVisibility() != View.VISIBLE);
        return manage;
    }

    private static SwipeMenuListView packages(ChangeHourseMsgActivity manage) {
        return (SwipeMenuListView) manage.findViewById(R.id.frag_sm_listview);
    }

    private static int rows(SwipeMenuListView list) {
        // This adapter has no header or footer, so its count is the number of packages.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The cell of this day of the shown month, once it shows its entry. */
    private static TextView day(KCalendar calendar, int day) {
        return findText(calendar, day + "\n");
    }

    private static void awaitDay(KCalendar calendar, int day, String entry) {
        // The whole text is compared, so a cell still showing an older entry keeps the wait going.
        await("day " + day + " " + entry, () -> day(calendar, day) != null
                && day(calendar, day).getText().toString().equals(day + "\n" + entry));
    }

    /** Taps an arrow (or a day of a neighbouring month) and waits until the month shows and both its requests land. */
    private static void page(View control, TextView month, String label) {
        control.performClick();
        await(label, () -> month.getText().toString().equals(label));
        settle();
    }

    /** Opens the date picker from a step-one screen, picks the day and hands it back. */
    private static void pick(android.app.Activity step, int control, int day) {
        step.findViewById(control).performClick();
        // The same request intent is later passed to returnResult to deliver the picked day back
        // to the step-one screen.
        Intent request = awaitStarted();
        CalendarActivity picker = launch(CalendarActivity.class, request);
        KCalendar calendar = (KCalendar) picker.findViewById(R.id.popupwindow_calendar);
        // The picker fills its month after launch, so the day's cell must exist before it can be
        // tapped.
        await("the picker's month", () -> day(calendar, day) != null);
        day(calendar, day).performClick();
        returnResult(step, request, picker);
    }

    @Test
    public void packageListShowsTheRoomsPackages() {
        SwipeMenuListView list = packages(manage(0));
        assertEquals(2, rows(list));
        assertEquals("[标准套餐, 起订天数1天, ￥188起, 编辑, 改价]", visibleTexts(list.getChildAt(0)).toString());
        assertEquals("连住优惠", text(list.getChildAt(1), R.id.tv_title));
    }

    @Test
    public void roomWithoutPackagesShowsTheEmptyViewWithRetry() {
        // Room 2 has no packages, so the empty-view check runs on the whole screen.
        assertEmptyViewRetries(manage(2).getWindow().getDecorView());
    }

    @Test
    public void swipingLeftRevealsDeleteWhichRemovesThePackage() throws Exception {
        SwipeMenuListView list = packages(manage(0));
        View row = list.getChildAt(0);
        // y is the row's vertical centre in list coordinates, so the drag starts and ends on that
        // row.
        float y = row.getTop() + row.getHeight() / 2f;
        drag(list, list.getWidth() * 0.9f, y, list.getWidth() * 0.1f, y);
        TextView delete = findText(row, "删除");
        // getGlobalVisibleRect returns true only when some part of the view is on screen.
        assertTrue(delete.getGlobalVisibleRect(new android.graphics.Rect()));
        delete.performClick();
        // Delete first shows a confirmation dialog; its tv_del control sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del).performClick();
        await("the row to go", () -> rows(list) == 1);
        assertEquals("连住优惠", text(list.getChildAt(0), R.id.tv_title));
        // The server's own package query for R1 must no longer list the deleted package.
        assertFalse(get("/landlord/findRoomPackage?sriRid=R1").contains("标准套餐"));
    }

    @Test
    public void rowSwipedShutStaysShutAfterAScroll() throws Exception {
        // Ten more packages, P3 to P12, make the list long enough that scrolling away moves row 0
        // off screen.
        for (int i = 3; i <= 12; i++) {
            get("/landlord/addRoomPackage?sriRid=R1&packageName=P" + i + "&miniPrice=100&openNums=1");
        }
        SwipeMenuListView list = packages(manage(0));
        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        // The second drag is the first one reversed, so the row is swiped open and then shut
        // again.
        drag(list, list.getWidth() * 0.9f, y, list.getWidth() * 0.1f, y);
        drag(list, list.getWidth() * 0.1f, y, list.getWidth() * 0.9f, y);
        assertNull(findText(row, "删除"));
        list.setSelection(11);
        idle();
        list.setSelection(0);
        idle();
        // The same view object is shown at position 0 again, and it must still be closed after
        // being scrolled away and back.
        assertSame(row, list.getChildAt(0));
        assertNull(findText(row, "删除"));
    }

    @Test
    public void addPackageChecksItsFieldsAndTheListShowsIt() {
        ChangeHourseMsgActivity manage = manage(0);
        manage.findViewById(R.id.tv_addpackage).performClick();
        Intent request = awaitStarted();
        // The do extra is 1 when adding and 0 when editing (next test); -1 would mean it was not
        // set.
        assertEquals(1, request.getIntExtra("do", -1));
        SettingPackageActivity setting = launch(SettingPackageActivity.class, request);
        // Each pass types fields[i][0] into ids[i] and expects fields[i][1] as the toast. ids[0]
        // is 0, so the first save runs with every field empty; then the name, then the price, are
        // filled one at a time.
        String[][] fields = {{"", "请输入标题"}, {"周末&特惠", "请输入日价"}, {"99", "请输入起订天数"}};
        int[] ids = {0, R.id.et_name, R.id.et_price};
        for (int i = 0; i < fields.length; i++) {
            if (ids[i] != 0) {
                type(setting, ids[i], fields[i][0]);
            }
            setting.findViewById(R.id.rl_save).performClick();
            assertEquals(fields[i][1], toast());
        }
        type(setting, R.id.et_days, "2");
        // The switch is the second child of ll_switch: one tap hides ll_add and a second shows it
        // again, so et_add can be filled.
        View switchView = ((ViewGroup) setting.findViewById(R.id.ll_switch)).getChildAt(1);
        switchView.performClick();
        assertEquals(View.GONE, setting.findViewById(R.id.ll_add).getVisibility());
        switchView.performClick();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.ll_add).getVisibility());
        type(setting, R.id.et_add, "送接机");
        setting.findViewById(R.id.rl_save).performClick();
        // The screen finishes only after the server answers the save.
        await("the save", setting::isFinishing);
        assertEquals("操作成功", toast());
        // Returning the result makes the management screen reload its list, where the new package
        // becomes the third row.
        returnResult(manage, request, setting);
        SwipeMenuListView list = packages(manage);
        await("the new package", () -> rows(list) == 3);
        // The name with & comes back unchanged, and the list shows the typed price and day count.
        assertEquals("[周末&特惠, 起订天数2天, ￥99起, 编辑, 改价]", visibleTexts(list.getChildAt(2)).toString());
    }

    @Test
    public void editPackageOpensItFilledInAndTheListShowsTheChange() {
        ChangeHourseMsgActivity manage = manage(0);
        packages(manage).getChildAt(0).findViewById(R.id.tv_changepackage).performClick();
        Intent request = awaitStarted();
        assertEquals(0, request.getIntExtra("do", -1));
        SettingPackageActivity setting = launch(SettingPackageActivity.class, request);
        // The edit screen opens filled in with the chosen package's name, price and minimum days.
        assertEquals("标准套餐", text(setting.getWindow().getDecorView(), R.id.et_name));
        assertEquals("188", text(setting.getWindow().getDecorView(), R.id.et_price));
        assertEquals("1", text(setting.getWindow().getDecorView(), R.id.et_days));
        type(setting, R.id.et_name, "豪华 & 套餐");
        type(setting, R.id.et_price, "199");
        setting.findViewById(R.id.rl_save).performClick();
        await("the save", setting::isFinishing);
        returnResult(manage, request, setting);
        SwipeMenuListView list = packages(manage);
        // The count staying at 2 shows the edit replaced the package instead of adding one.
        await("the change", () -> rows(list) == 2 && "豪华 & 套餐".equals(text(list.getChildAt(0), R.id.tv_title)));
        assertEquals("￥199起", text(list.getChildAt(0), R.id.tv_price));
    }

    /** Opens the price calendar of the room's first package. */
    private static ChangePriceActivity priceCalendar(ChangeHourseMsgActivity manage) {
        packages(manage).getChildAt(0).findViewById(R.id.tv_changeprice).performClick();
        ChangePriceActivity prices = launch(ChangePriceActivity.class, awaitStarted());
        // Day 15 is the probe because every month has one.
        awaitDay((KCalendar) prices.findViewById(R.id.calendar), 15, "￥188");
        return prices;
    }

    @Test
    public void priceCalendarPagesMonthsWithTheirPrices() throws Exception {
        ChangePriceActivity prices = priceCalendar(manage(0));
        KCalendar calendar = (KCalendar) prices.findViewById(R.id.calendar);
        TextView month = (TextView) prices.findViewById(R.id.calendar_month);
        assertEquals(YEAR + "年" + MONTH + "月", month.getText().toString());
        assertEquals("西湖畔民宿1号", text(prices.getWindow().getDecorView(), R.id.tv_title));
        // The next month wraps at the year's end: MONTH 12 gives next = 12 % 12 + 1 = 1 with YEAR
        // + 1, while MONTH 5 gives 6 in the same year.
        int nextYear = MONTH == 12 ? YEAR + 1 : YEAR, next = MONTH % 12 + 1;
        // P1's price for the 15th of next month is changed on the server, so paging forward must
        // show the new price and paging back the old one.
        String nextDay = String.format(Locale.US, "%04d-%02d-15", nextYear, next);
        get("/landlord/upPackagePrice?srpRid=P1&startDate=" + nextDay + "&endDate=" + nextDay + "&pagPrice=300");

        page(prices.findViewById(R.id.calendar_next_month), month, nextYear + "年" + next + "月");
        awaitDay(calendar, 15, "￥300");
        page(prices.findViewById(R.id.calendar_last_month), month, YEAR + "年" + MONTH + "月");
        awaitDay(calendar, 15, "￥188");

        day(calendar, 15).performClick();
        Intent dialog = awaitStarted();
        assertEquals(ChangePriceDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // Tapping a day starts the price dialog with that date and the package id P1.
        assertEquals(date(15), dialog.getStringExtra("date"));
        assertEquals("P1", dialog.getStringExtra("srpId"));
    }

    @Test
    public void twoQuickArrowTapsShowTheShownMonthsPrices() throws Exception {
        ChangePriceActivity prices = priceCalendar(manage(0));
        KCalendar calendar = (KCalendar) prices.findViewById(R.id.calendar);
        // YearMonth.plusMonths carries over the year, so two months after November is January of
        // the next year.
        java.time.YearMonth later = java.time.YearMonth.of(YEAR, MONTH).plusMonths(2);
        get("/landlord/upPackagePrice?srpRid=P1&startDate=" + later.atDay(15) + "&endDate=" + later.atDay(15) + "&pagPrice=288");
        // Two taps go out before any answer lands. Whatever month the calendar ends on, its day 15
        // must show that month's price, so a late answer for the skipped month must not overwrite
        // it.
        prices.findViewById(R.id.calendar_next_month).performClick();
        prices.findViewById(R.id.calendar_next_month).performClick();
        settle();
        // If the shown month is the later one, day 15 must read ￥288; any other month reads ￥188.
        await("the shown month's prices", () -> day(calendar, 15) != null && day(calendar, 15).getText().toString()
                .equals("15\n" + (calendar.getCalendarMonth() == later.getMonthValue() ? "￥288" : "￥188")));
    }

    @Test
    public void changePriceTakesARangeAndThePrice() {
        ChangePriceActivity prices = priceCalendar(manage(0));
        KCalendar calendar = (KCalendar) prices.findViewById(R.id.calendar);
        day(calendar, 10).performClick();
        Intent request = awaitStarted();
        ChangePriceDialogActivity dialog = launch(ChangePriceDialogActivity.class, request);
        View screen = dialog.getWindow().getDecorView();
        // The dialog opens with the tapped day as its start date and a weekday label beside it.
        assertEquals(date(10), text(screen, R.id.tv_changeprice_one_date));
        assertTrue(text(screen, R.id.tv_changeprice_one_week).startsWith("周"));

        pick(dialog, R.id.rl_end_price, 12);
        assertEquals(date(12), text(screen, R.id.tv_changeprice_two_date));
        // A start of day 20 falls after the end of day 12, so it is refused with a toast and the
        // start stays on day 10.
        pick(dialog, R.id.rl_start_price, 20);
        assertEquals("老板，选择不对哦", toast());
        assertEquals(date(10), text(screen, R.id.tv_changeprice_one_date));

        dialog.findViewById(R.id.btn_changeprice).performClick();
        idle();
        // Saving with no price typed is refused with a toast and sends nothing.
        dialog.findViewById(R.id.rl_save).performClick();
        assertEquals("请输入价格", toast());
        type(dialog, R.id.et_changeprice, "266");
        dialog.findViewById(R.id.rl_save).performClick();
        await("the save", dialog::isFinishing);
        // After the result is returned the calendar reloads. Days 10 to 12 show the new price
        // while days 9 and 13 keep ￥188, so both ends of the range are included.
        returnResult(prices, request, dialog);
        for (int day = 10; day <= 12; day++) {
            awaitDay(calendar, day, "￥266");
        }
        awaitDay(calendar, 9, "￥188");
        awaitDay(calendar, 13, "￥188");
    }

    @Test
    public void failedPriceSaveKeepsTheScreen() throws Exception {
        // The dialog is launched directly with the extras the price calendar passes, without going
        // through the management screen.
        Intent intent = new Intent(app(), ChangePriceDialogActivity.class).putExtra("date", date(10)).putExtra("srpId", "P1");
        ChangePriceDialogActivity dialog = launch(ChangePriceDialogActivity.class, intent);
        dialog.findViewById(R.id.btn_changeprice).performClick();
        idle();
        type(dialog, R.id.et_changeprice, "266");
        String url = Urls.changePackagePriceUrl;
        // Only the save request is broken, and the URL is restored in finally.
        Urls.changePackagePriceUrl = deadPort(Urls.changePackagePriceUrl);
        try {
            dialog.findViewById(R.id.rl_save).performClick();
            awaitToast("链接失败");
        } finally {
            Urls.changePackagePriceUrl = url;
        }
        // A failed save keeps the screen open, hides the GIF and leaves the typed price in place
        // for another try.
        assertFalse(dialog.isFinishing());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.gif_bar).getVisibility());
        assertEquals("266", text(dialog.getWindow().getDecorView(), R.id.et_changeprice));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void savesAnsweredAfterTheScreenIsLeftAreDropped() {
        Intent status = new Intent(app(), ChangeStatusActivity.class).putExtra("date", date(10)).putExtra("sriId", "R1");
        Intent price = new Intent(app(), ChangePriceDialogActivity.class).putExtra("date", date(10)).putExtra("srpId", "P1");
        // Each row gives a screen class, its intent, a control to press first (0 for none) and the
        // control that saves; the first row saves through btn_change_nozu with nothing typed.
        Object[][] saves = {{ChangeStatusActivity.class, status, 0, R.id.btn_change_nozu},
                {ChangeStatusActivity.class, status, R.id.btn_changenums, R.id.rl_save},
                {ChangePriceDialogActivity.class, price, R.id.btn_changeprice, R.id.rl_save}};
        for (Object[] save : saves) {
            ActivityController<Activity> screen = Robolectric.buildActivity((Class<Activity>) save[0], (Intent) save[1]).setup();
            // When a first control is given, it is pressed and 3 is typed into et_changeprice
            // before saving.
            if ((int) save[2] != 0) {
                screen.get().findViewById((int) save[2]).performClick();
                idle();
                type(screen.get(), R.id.et_changeprice, "3");
            }
            screen.get().findViewById((int) save[3]).performClick();
            // The screen is destroyed right after the save is sent, so its answer arrives after
            // the screen is gone. settle() lets it land, and the test passes if handling it throws
            // nothing.
            screen.pause().stop().destroy();
            settle();
        }
    }

    @Test
    public void datePickerPagesAcrossTheYearsEnd() {
        // The picker starts in the last month of a year, so the next arrow must cross into the
        // following year.
        Intent intent = new Intent(app(), CalendarActivity.class)
                .putExtra("time", "2026-12-20").putExtra("choose", "price").putExtra("srpId", "P1");
        CalendarActivity picker = launch(CalendarActivity.class, intent);
        KCalendar calendar = (KCalendar) picker.findViewById(R.id.popupwindow_calendar);
        TextView month = (TextView) picker.findViewById(R.id.popupwindow_calendar_month);
        awaitDay(calendar, 31, "￥188");
        assertEquals("2026年12月", month.getText().toString());

        page(picker.findViewById(R.id.popupwindow_calendar_next_month), month, "2027年1月");
        awaitDay(calendar, 31, "￥188");
        // The calendar's year must move along with the month label.
        assertEquals(2027, calendar.getCalendarYear());
        page(picker.findViewById(R.id.popupwindow_calendar_last_month), month, "2026年12月");
        // a day of the neighbouring month only pages, as the arrows do
        page(((ViewGroup) calendar.getChildAt(1)).getChildAt(0), month, "2026年11月");
        awaitDay(calendar, 30, "￥188");
        // Tapping a day of the previous month only paged, so the picker is still open.
        assertFalse(picker.isFinishing());
    }

    /** Opens the room-status tab of the first room. */
    private static KCalendar statusCalendar(ChangeHourseMsgActivity manage) {
        manage.findViewById(R.id.rl_status).performClick();
        idle();
        KCalendar calendar = (KCalendar) manage.findViewById(R.id.calendar);
        // Day 10 showing R1's default count means the status tab has loaded.
        awaitDay(calendar, 10, "余5");
        return calendar;
    }

    @Test
    public void statusCalendarShowsCountsPagesAndOpensADay() {
        ChangeHourseMsgActivity manage = manage(0);
        KCalendar calendar = statusCalendar(manage);
        TextView month = (TextView) manage.findViewById(R.id.calendar_month);
        int nextYear = MONTH == 12 ? YEAR + 1 : YEAR, next = MONTH % 12 + 1;
        page(manage.findViewById(R.id.calendar_next_month), month, nextYear + "年" + next + "月");
        page(manage.findViewById(R.id.calendar_last_month), month, YEAR + "年" + MONTH + "月");
        assertEquals(MONTH, calendar.getCalendarMonth());

        // the grid's last cell is always a day of the next month: it only pages
        ((ViewGroup) calendar.getChildAt(6)).getChildAt(6).performClick();
        // The label changes at once; settle() then lets the month's requests land before checking
        // that no screen was started.
        assertEquals(nextYear + "年" + next + "月", month.getText().toString());
        settle();
        // peekNextStartedActivity leaves the queue as it is, so the next awaitStarted() is not
        // disturbed.
        assertNull(shadowOf(app()).peekNextStartedActivity());
        page(manage.findViewById(R.id.calendar_last_month), month, YEAR + "年" + MONTH + "月");
        awaitDay(calendar, 10, "余5");

        day(calendar, 10).performClick();
        Intent status = awaitStarted();
        assertEquals(ChangeStatusActivity.class.getName(), status.getComponent().getClassName());
        assertEquals(date(10), status.getStringExtra("date"));
        assertEquals("R1", status.getStringExtra("sriId"));
    }

    @Test
    public void changeRoomCountForTheChosenDates() {
        ChangeHourseMsgActivity manage = manage(0);
        KCalendar calendar = statusCalendar(manage);
        day(calendar, 10).performClick();
        Intent request = awaitStarted();
        ChangeStatusActivity status = launch(ChangeStatusActivity.class, request);
        // Only the end date is picked, so the range runs from the tapped day 10 to day 12.
        pick(status, R.id.rl_end_price, 12);
        assertEquals(date(12), text(status.getWindow().getDecorView(), R.id.tv_changeprice_two_date));
        status.findViewById(R.id.btn_changenums).performClick();
        idle();
        status.findViewById(R.id.rl_save).performClick();
        assertEquals("请输入套数", toast());
        type(status, R.id.et_changeprice, "3");
        status.findViewById(R.id.rl_save).performClick();
        await("the save", status::isFinishing);
        returnResult(manage, request, status);
        // Days 10 to 12 take the new count, and day 13 keeps the default, so the range ends on the
        // picked day.
        for (int day = 10; day <= 12; day++) {
            awaitDay(calendar, day, "余3");
        }
        awaitDay(calendar, 13, "余5");
    }

    @Test
    public void noRoomsClosesTheChosenDates() {
        ChangeHourseMsgActivity manage = manage(0);
        KCalendar calendar = statusCalendar(manage);
        day(calendar, 10).performClick();
        Intent request = awaitStarted();
        ChangeStatusActivity status = launch(ChangeStatusActivity.class, request);
        status.findViewById(R.id.btn_change_nozu).performClick();
        await("the save", status::isFinishing);
        assertEquals("操作成功", toast());
        returnResult(manage, request, status);
        // No end date was picked, so only day 10 is closed and day 11 keeps its count.
        awaitDay(calendar, 10, "无房");
        awaitDay(calendar, 11, "余5");
    }
}

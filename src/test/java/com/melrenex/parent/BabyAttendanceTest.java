/*
 * Tests the child's attendance calendar against a server whose state the tests edit directly.
 * setUp resets class 1's term to span last, this and next month and logs in as the first account;
 * leave adds attendance records and heldLeave reads them back. The screen is reached either
 * through Home and the child's detail page or built bare after Home. shown blocks until the month
 * title matches before any cell is read. cell, mark and waitForMark read the day grid, and
 * chooseLeave drives the reason dialog; the last test checks DateTimeUtil.classMonthsDate on its
 * own with a fixed clock.
 */
package com.melrenex.parent;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrenex.StandIn;
import com.melrenex.common.pojo.MonthDatePojo;
import com.melrenex.common.utils.DateTimeUtil;
import com.melrenex.parent.activity.BabyAttendanceActivity;
import com.melrenex.parent.activity.BabyDetailActivity;
import com.melrenex.parent.activity.MainActivity;

import com.melrenex.common.pojo.MonthDatePojo;
import com.melrenex.common.utils.DateTimeUtil;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.StandInServer;

import static com.melrenex.StandIn.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The child's month calendar and leave. Class 1's term is set to run from the first day of last
 * month to the last day of next month, so the screen has three months whatever today is.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyAttendanceTest {
    /**
     * Joda-Time pattern for the month title; shown formats the expected month with it and compares
     * the result with tv_month.
     */
    private static final String MONTH = "yyyy年M月";

    private StandInServer server;
    /**
     * Read once per test, while several static helpers call LocalDate.now themselves, so both must
     * give the same date during a run.
     */
    private final LocalDate mToday = LocalDate.now();

    @Before
    public void setUp() {
        server = StandIn.start();
        // For example, on any day in May the term runs from the first of April to the last of
        // June, which gives the calendar exactly three months.
        term(mToday.minusMonths(1).withDayOfMonth(1), mToday.plusMonths(1).dayOfMonth().withMaximumValue());
        StandIn.login("13800000001");
    }

    /** Class 1's only term runs from start to end. */
    private void term(LocalDate start, LocalDate end) {
        // Every class 1 term is removed, iterating from the end so each removal leaves the indexes
        // still to visit unchanged, and then one new term is appended.
        JsonArray terms = server.state().area("terms");
        for (int i = terms.size() - 1; i >= 0; i--) {
            if (terms.get(i).getAsJsonObject().get("class_id").getAsInt() == 1) {
                terms.remove(i);
            }
        }
        JsonObject term = new JsonObject();
        term.addProperty("class_id", 1);
        // Only month and day are stored, so the term carries no year.
        term.addProperty("start", start.toString("MM-dd"));
        term.addProperty("end", end.toString("MM-dd"));
        terms.add(term);
    }

    private void leave(LocalDate day, int type) {
        JsonObject o = new JsonObject();
        // The id is 900 plus the number of records already held, so two leaves added in a row get
        // consecutive ids.
        o.addProperty("id", 900 + server.state().area("attendance").size());
        o.addProperty("student_id", 1);
        o.addProperty("class_id", 1);
        o.addProperty("absence_date", day.toString("yyyy-MM-dd"));
        // The tests read type 1 as icon_leave_affair_small and type 2 as icon_leave_sick_small,
        // and the sick row of the dialog stores type 2.
        o.addProperty("type", type);
        server.state().area("attendance").add(o);
    }

    private JsonObject heldLeave(LocalDate day) {
        for (JsonElement e : server.state().area("attendance")) {
            JsonObject o = e.getAsJsonObject();
            // Matches on student 1 and the ISO date, returns the first match and returns null when
            // the day has none.
            if (o.get("student_id").getAsInt() == 1 && o.get("absence_date").getAsString().equals(day.toString("yyyy-MM-dd"))) {
                return o;
            }
        }
        return null;
    }

    /** The next school day after today. */
    private LocalDate comingSchoolDay() {
        // Starts tomorrow and skips Saturday and Sunday, so on a Friday it yields the following
        // Monday. The result can fall in next month, which toMonthOf handles.
        LocalDate day = mToday.plusDays(1);
        while (day.getDayOfWeek() == DateTimeConstants.SATURDAY || day.getDayOfWeek() == DateTimeConstants.SUNDAY) {
            day = day.plusDays(1);
        }
        return day;
    }

    /** Home, then the child's avatar, then the attendance entry of the child's page. */
    private static BabyAttendanceActivity openFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.vp_childs)).getChildAt(0).performClick();
        // The detail page is built from the intent that the pager tap started. Its attendance
        // entry is awaited until visible before it is clicked.
        final BabyDetailActivity detail = Robolectric.buildActivity(BabyDetailActivity.class, nextStarted()).setup().get();
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return detail.findViewById(R.id.tv_baby_attendance).getVisibility() == View.VISIBLE;
            }
        }));
        detail.findViewById(R.id.tv_baby_attendance).performClick();
        // The calendar must first show the current month.
        return shown(Robolectric.buildActivity(BabyAttendanceActivity.class, nextStarted()).setup().get(), LocalDate.now());
    }

    /** As BabyDetailActivity starts it (no extras), after Home has chosen the child. */
    private static BabyAttendanceActivity open() {
        Robolectric.buildActivity(MainActivity.class).setup();
        return shown(Robolectric.buildActivity(BabyAttendanceActivity.class).setup().get(), LocalDate.now());
    }

    private static BabyAttendanceActivity shown(final BabyAttendanceActivity screen, LocalDate month) {
        final String title = month.toString(MONTH);
        // The failure message joins the expected and the shown title, so a timeout shows both.
        // After the match, the helper idles a further 100 so that loading which follows the title
        // change can run.
        assertTrue(title + " / " + ((TextView) screen.findViewById(R.id.tv_month)).getText(), StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return title.equals(((TextView) screen.findViewById(R.id.tv_month)).getText().toString());
            }
        }));
        StandIn.idleFor(100);
        return screen;
    }

    /** The day's cell in the month shown. */
    private static View cell(BabyAttendanceActivity screen, int day) {
        // Only the grid's current child views are searched and the day is matched as text, so a
        // day with no laid-out cell fails with AssertionError.
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recycler_month);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View c = grid.getChildAt(i);
            if (String.valueOf(day).equals(((TextView) c.findViewById(R.id.tv_month_day)).getText().toString())) {
                return c;
            }
        }
        throw new AssertionError("no cell " + day);
    }

    /** The leave icon of the day's cell, 0 for none. */
    private static int mark(BabyAttendanceActivity screen, int day) {
        Drawable d = ((ImageView) cell(screen, day).findViewById(R.id.img_absence_type)).getDrawable();
        // An ImageView without a bitmap counts as no mark. Otherwise Robolectric's shadow reports
        // the resource id the drawable was created from, which the tests compare with R.drawable
        // ids.
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            return shadowOf(d).getCreatedFromResId();
        }
        return 0;
    }

    private static void waitForMark(final BabyAttendanceActivity screen, final int day, final int icon) {
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return mark(screen, day) == icon;
            }
        }));
    }

    private static void toMonthOf(BabyAttendanceActivity screen, LocalDate day) {
        // Compares months only and taps right once, so the day must be in this month or the next.
        // This holds for comingSchoolDay.
        if (day.getMonthOfYear() != LocalDate.now().getMonthOfYear()) {
            screen.findViewById(R.id.img_month_right).performClick();
            shown(screen, day);
        }
    }

    /** Taps the day, picks the row in the reason dialog and confirms. */
    private static void chooseLeave(BabyAttendanceActivity screen, int day, int row) {
        cell(screen, day).performClick();
        // The day tap must open a dialog. The row id picks the reason inside it, and tv_confirm
        // submits the choice.
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        dlg.findViewById(row).performClick();
        dlg.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void calendarShowsTheTermMonthsAndEachDaysLeave() {
        // Day 15 exists in every month, so both leave days fall inside the term.
        LocalDate last = mToday.minusMonths(1).withDayOfMonth(15);
        LocalDate next = mToday.plusMonths(1).withDayOfMonth(15);
        leave(last, 2);
        leave(next, 1);
        BabyAttendanceActivity screen = openFromHome();
        assertEquals("李小明的考勤", ((TextView) screen.findViewById(R.id.tv_student_header)).getText().toString());
        // Both arrows show on the middle month. Once the first or last term month is reached, the
        // arrow pointing out of the term turns INVISIBLE.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_month_left).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_month_right).getVisibility());

        screen.findViewById(R.id.img_month_left).performClick();
        shown(screen, last);
        waitForMark(screen, 15, R.drawable.icon_leave_sick_small);
        // Day 16 holds no record, so it must carry no icon.
        assertEquals(0, mark(screen, 16));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.img_month_left).getVisibility());

        screen.findViewById(R.id.img_month_right).performClick();
        shown(screen, mToday);
        screen.findViewById(R.id.img_month_right).performClick();
        shown(screen, next);
        waitForMark(screen, 15, R.drawable.icon_leave_affair_small);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.img_month_right).getVisibility());
    }

    @Test
    public void leaveOnAComingDayShowsAtOnceAndAfterReload() {
        LocalDate day = comingSchoolDay();
        BabyAttendanceActivity screen = open();
        toMonthOf(screen, day);
        chooseLeave(screen, day.getDayOfMonth(), R.id.layout_sick);
        waitForMark(screen, day.getDayOfMonth(), R.drawable.icon_leave_sick_small);
        // The server record has type 2 for the sick row. A freshly built screen must then load the
        // same mark from the server.
        assertEquals(2, heldLeave(day).get("type").getAsInt());

        screen = shown(Robolectric.buildActivity(BabyAttendanceActivity.class).setup().get(), mToday);
        toMonthOf(screen, day);
        waitForMark(screen, day.getDayOfMonth(), R.drawable.icon_leave_sick_small);
    }

    @Test
    public void aLeaveCanBeTakenBackBeforeItsDay() {
        LocalDate day = comingSchoolDay();
        leave(day, 1);
        BabyAttendanceActivity screen = open();
        toMonthOf(screen, day);
        waitForMark(screen, day.getDayOfMonth(), R.drawable.icon_leave_affair_small);
        cell(screen, day.getDayOfMonth()).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        // For a day that already has a leave, the dialog hides the affair row. Choosing
        // layout_noleave must remove both the icon and the server record.
        assertEquals(View.GONE, dlg.findViewById(R.id.layout_affair).getVisibility());
        dlg.findViewById(R.id.layout_noleave).performClick();
        dlg.findViewById(R.id.tv_confirm).performClick();
        waitForMark(screen, day.getDayOfMonth(), 0);
        assertNull(heldLeave(day));
    }

    @Test
    public void pastDaysOpenNothingAndWeekendsAreRefused() {
        BabyAttendanceActivity screen = open();
        screen.findViewById(R.id.img_month_left).performClick();
        shown(screen, mToday.minusMonths(1));
        // Day 15 of last month lies in the past, so the tap must open no dialog at all.
        cell(screen, 15).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        LocalDate next = mToday.plusMonths(1).withDayOfMonth(1);
        screen.findViewById(R.id.img_month_right).performClick();
        shown(screen, mToday);
        screen.findViewById(R.id.img_month_right).performClick();
        shown(screen, next);
        // withDayOfWeek stays inside the same Monday-based week, which can fall before the first
        // of the month; a week is then added. For example, if the first is a Sunday, withDayOfWeek
        // gives the Saturday before it and plusWeeks moves that to the 7th.
        LocalDate saturday = next.withDayOfWeek(DateTimeConstants.SATURDAY);
        saturday = saturday.isBefore(next) ? saturday.plusWeeks(1) : saturday;
        chooseLeave(screen, saturday.getDayOfMonth(), R.id.layout_affair);
        // A Saturday leave must be refused with the weekend toast, leaving neither an icon nor a
        // server record.
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return "周末不用请假".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertEquals(0, mark(screen, saturday.getDayOfMonth()));
        assertNull(heldLeave(saturday));
    }

    @Test
    public void previousTappedBeforeTheMonthsArriveKeepsTheTerm() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Only create has run, so the left tap lands before the screen starts and before its
        // months arrive. The arrow must still be visible afterwards and still lead to last month.
        ActivityController<BabyAttendanceActivity> controller = Robolectric.buildActivity(BabyAttendanceActivity.class).create();
        controller.get().findViewById(R.id.img_month_left).performClick();
        BabyAttendanceActivity screen = shown(controller.start().resume().visible().get(), mToday);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_month_left).getVisibility());
        screen.findViewById(R.id.img_month_left).performClick();
        shown(screen, mToday.minusMonths(1));
    }

    @Test
    public void aTermEndingOnAnEarlierDayOfTheMonthStillShowsTodayAndItsLastMonth() {
        // The term starts on the 28th of last month and ends on the first of next month. The right
        // arrow must still lead to that last month and then hide.
        LocalDate end = mToday.plusMonths(1).withDayOfMonth(1);
        term(mToday.minusMonths(1).withDayOfMonth(28), end);
        BabyAttendanceActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_month_right).getVisibility());
        screen.findViewById(R.id.img_month_right).performClick();
        shown(screen, end);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.img_month_right).getVisibility());
    }

    @Test
    public void monthsSinceAStartDayLaterInTheMonthRunThroughTheCurrentMonth() {
        // Fixes Joda's clock so the result does not depend on today, and the finally block
        // restores the system clock for the other tests. A start day later in its month than today
        // still yields three months, and the last runs from its first day only up to the fixed
        // current day.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 3, 10, 12, 0).getMillis());
        try {
            ArrayList<MonthDatePojo> months = DateTimeUtil.classMonthsDate("2026-01-20");
            assertEquals(3, months.size());
            assertEquals(3, months.get(2).monthDate.getMonthOfYear());
            assertEquals(1, months.get(2).startDay);
            assertEquals(10, months.get(2).endDay);
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
    }
}

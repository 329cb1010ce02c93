/*
 * Checks, one test at a time, small rules of the shared helpers under Robolectric with
 * BaseApplication as the app: the user file written and read back as JSON, the class id taken from
 * scanned text, elapsed-time labels, preferences outliving the SPUtil singleton, page-indicator
 * dots, enlarged touch areas and opening a link in a browser. No server is started. Each test
 * works straight on the application context. The static state touched (the SPUtil instance,
 * JoinClass.ClassIdInQrcode) is set and read inside the same test.
 */
package com.melrenex.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.melrenex.common.pojo.UserInfo;
import com.melrenex.common.utils.FileUtils;
import com.melrenex.common.utils.JoinClass;
import com.melrenex.common.utils.SPUtil;
import com.melrenex.common.utils.TimeUtils;
import com.melrenex.common.widget.CirclePageIndicatorView;
import com.melrenex.parent.utils.EnlargeClickAreaUtils;
import com.melrenex.parent.utils.IntentActivityUtil;
import com.melrenex.parent.widget.GuidePageIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the common part's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CommonRulesTest {

    @Test
    public void userFileRoundTrip() {
        UserInfo user = new UserInfo();
        user.name = "李华";
        user.token = "t-1";
        user.id = 7;
        FileUtils.saveParentDataToFile(RuntimeEnvironment.getApplication(), user);

        // getUserDataFromFile hands back the stored JSON text, which Gson maps onto a fresh
        // UserInfo. Name, token and id must all survive the round trip, including a non-ASCII
        // name.
        UserInfo read = new Gson().fromJson(FileUtils.getUserDataFromFile(RuntimeEnvironment.getApplication(), false), UserInfo.class);
        assertEquals("李华", read.name);
        assertEquals("t-1", read.token);
        assertEquals(7, read.id);
    }

    @Test
    public void classQrcodeText() {
        // ClassIdInQrcode holds the id from the last successful parse, so each call is checked
        // right after it is made.
        assertTrue(JoinClass.parseScanString("http://app.example/dl?classid=57"));
        assertEquals(57, JoinClass.ClassIdInQrcode);
        // The value here is 34 characters: 32 hex characters, then "12". The expected id is 12,
        // not the whole value read as a number.
        assertTrue(JoinClass.parseScanString("classid=0123456789abcdef0123456789abcdef12"));
        assertEquals(12, JoinClass.ClassIdInQrcode);
        // Text without a classid key is refused, and the static is reset to -1, so the 12 from the
        // line above does not linger.
        assertFalse(JoinClass.parseScanString("http://app.example/?user=57"));
        assertEquals(-1, JoinClass.ClassIdInQrcode);
        assertFalse(JoinClass.parseScanString("classid=abc"));
    }

    @Test
    public void elapsedTimeText() {
        long now = System.currentTimeMillis();
        // 30 s back gives the "just" label. 5 minutes back gives the minutes label formatted with
        // 5.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_post_time_just), TimeUtils.getTimeElapse(now - 30000L));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_post_time_minutes, 5), TimeUtils.getTimeElapse(now - 5 * 60000L));
        // A time years back gets a plain year-month-day date instead of a relative label.
        assertEquals("2016-03-01", TimeUtils.getTimeElapse(new org.joda.time.DateTime(2016, 3, 1, 12, 0).getMillis()));
    }

    @Test
    public void settingsSurviveANewInstance() throws Exception {
        SPUtil.getInstance().setValue("SETTING_WIFI", true);
        // Dropping the singleton forces getInstance to build a new one. The true can then only
        // come from stored preferences. The default false would show that the value was lost.
        Field instance = SPUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertTrue(SPUtil.getInstance().getValue("SETTING_WIFI", false));
    }

    /** Indicators built in code (one-argument constructor) draw one dot a page, the current one in the selected colour. */
    @Test
    public void pageIndicatorsBuiltInCode() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        CirclePageIndicatorView circle = new CirclePageIndicatorView(ctx);
        circle.setTotalPage(3);
        circle.setCurrentPage(1);
        com.melrenex.parent.widget.CirclePageIndicatorView parentCircle = new com.melrenex.parent.widget.CirclePageIndicatorView(ctx);
        parentCircle.setTotalPage(3);
        parentCircle.setCurrentPage(1);
        GuidePageIndicatorView guide = new GuidePageIndicatorView(ctx);
        guide.setTotalPage(3);
        guide.setCurrentPage(1);
        int select = ctx.getResources().getColor(R.color.color_80c4c1);
        int unselect = ctx.getResources().getColor(R.color.color_d3eae9);
        for (View view : new View[]{circle, parentCircle, guide}) {
            final List<Integer> colors = new ArrayList<Integer>();
            // Without a layout the view has no size to draw into.
            view.layout(0, 0, 200, 40);
            // The Canvas records the paint colour of each dot drawn, whether as a circle or a
            // rounded rect. A zero-size shape is recorded as 0, so an invisible dot breaks the
            // expected list.
            view.draw(new Canvas() {
                @Override
                public void drawCircle(float cx, float cy, float radius, Paint paint) {
                    colors.add(radius > 0 ? paint.getColor() : 0);
                }

                @Override
                public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                    colors.add(rx > 0 ? paint.getColor() : 0);
                }
            });
            // With 3 pages and page 1 current (counting from 0), the dots read unselected,
            // selected, unselected.
            assertEquals(Arrays.asList(unselect, select, unselect), colors);
        }
    }

    /** A 40px view at 100 with every side enlarged takes touches from 60 to 180 both ways. */
    @Test
    public void clickAreaGrowsOnEverySide() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View child = new View(RuntimeEnvironment.getApplication());
        child.setClickable(true);
        parent.addView(child);
        // The child covers 100 to 140 on both axes, a 40 px square.
        child.layout(100, 100, 140, 140);
        EnlargeClickAreaUtils.enlargeClickArea(child, true, true, true, true);
        long now = SystemClock.uptimeMillis();
        // 65 is 35 px before the child's own edge at 100, and 175 is 35 px past its edge at 140.
        // Both lie inside the enlarged 60 to 180 area, so the parent's touch delegate takes them.
        assertTrue(parent.getTouchDelegate().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 65, 65, 0)));
        assertTrue(parent.getTouchDelegate().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 175, 175, 0)));
    }

    /** Without the stock browser a link opens in the browser the device has. */
    @Test
    public void linkOpensWithoutTheStockBrowser() {
        // A browser activity that handles VIEW with the DEFAULT category on http links.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        // With activity checking on, starting an intent that no registered activity resolves
        // throws. The link therefore has to resolve against the browser added above.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        IntentActivityUtil.toBrowserActivity(activity, "http://example.com/news");
        assertEquals("http://example.com/news", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}

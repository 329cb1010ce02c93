/*
 * Tests the class notice screen, whose two tabs each hold a list. shownList walks the view tree to
 * find the RecyclerView currently shown, and rows waits until that list's adapter reports the
 * wanted count. Tests seed or read the server's notices, self_notices and unread counts through
 * StandInServer.state. The screen is opened from Home or directly for class 1 with openClass1.
 * Sending goes through ClassNoticeSendActivity, deleting goes through a popup on a row, and paging
 * is checked by scrolling to the end and by pull-to-refresh.
 */
package com.melrenex.parent;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrenex.StandIn;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.parent.activity.ClassNoticeActivity;
import com.melrenex.parent.activity.ClassNoticeSendActivity;
import com.melrenex.parent.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import stubserver.State;
import stubserver.StandInServer;

import static com.melrenex.StandIn.nextStarted;
import static com.melrenex.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Class notices: the two tabs, sending to the class, deleting your own; paging and the server's rules. */
@RunWith(RobolectricTestRunner.class)
public class ClassNoticeTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.start();
    }

    /**
     * Writes a teacher notice for class 1 straight into the server's notices. Lists show the
     * newest addTime first, which the paging test relies on.
     */
    private void teacherNotice(int id, String content, long addTime) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("class_id", 1);
        o.addProperty("teacher_id", 1);
        o.addProperty("content", content);
        o.addProperty("add_time", addTime);
        server.state().area("notices").add(o);
    }

    /** The list of the tab now shown. */
    private static RecyclerView shownList(View root) {
        // Searches depth-first, and the first RecyclerView that reports isShown wins, so the
        // hidden tab's list is skipped.
        if (root instanceof RecyclerView && root.isShown()) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView r = shownList(((ViewGroup) root).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static View withText(View root, String text) {
        // Returns the first TextView, depth-first, whose text equals the given text exactly, or
        // null if none does.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Waits until the shown tab holds count rows (or any, for -1) and returns its list. */
    private static RecyclerView rows(final ClassNoticeActivity screen, final int count) {
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                RecyclerView r = shownList(screen.findViewById(R.id.id_content));
                // With a negative count any non-empty list passes; otherwise the item count must
                // match exactly, so rows(screen, 0) waits for an empty list.
                return r != null && (count < 0 ? r.getAdapter().getItemCount() > 0 : r.getAdapter().getItemCount() == count);
            }
        }));
        // The extra idle lets rows bind before callers read children. The list is looked up again
        // because the shown tab may have changed while waiting.
        StandIn.idleFor(100);
        return shownList(screen.findViewById(R.id.id_content));
    }

    private static ClassNoticeActivity openClass1() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassNoticeActivity.class);
        intent.putExtra(IntentActivityUtil.STRING_PARAM, "李小明");
        // The extras carry the child's name and class id 1. The send screen later receives the
        // class id as INT_PARAME.
        intent.putExtra(IntentActivityUtil.INT_PARAME, 1);
        return Robolectric.buildActivity(ClassNoticeActivity.class, intent).setup().get();
    }

    @Test
    public void noticesOpenFromHomeWithBothTabsAndClearTheCount() {
        StandIn.login("13800000003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = (TextView) main.findViewById(R.id.tv_new_notice_num);
        // The third account starts with a badge of three. Tapping the notice entry hides the badge
        // at once, and the server's unread count for parent 3 on class 1 must drop to 0.
        assertEquals("3", badge.getText().toString());

        main.findViewById(R.id.layout_student_notice).performClick();
        assertEquals(View.INVISIBLE, badge.getVisibility());
        Intent started = nextStarted();
        assertEquals(ClassNoticeActivity.class.getName(), started.getComponent().getClassName());
        ClassNoticeActivity screen = Robolectric.buildActivity(ClassNoticeActivity.class, started).setup().get();

        // Rows are read by position, so row 0 is the newest teacher notice and row 2 the oldest of
        // the three.
        RecyclerView teachers = rows(screen, 3);
        assertEquals("王芳老师", text(teachers.getChildAt(0), R.id.tv_comment_username));
        assertEquals("明天气温下降，请给宝宝多带一件外套。", text(teachers.getChildAt(0), R.id.tv_comment_content));
        assertEquals("六一儿童节文艺汇演上午十点开始，欢迎家长观看。", text(teachers.getChildAt(2), R.id.tv_comment_content));
        assertEquals(0, server.state().unread(server.state().parentById(3), "notices", 1));

        screen.findViewById(R.id.tv_notice_parent).performClick();
        RecyclerView own = rows(screen, 1);
        assertEquals("张丽", text(own.getChildAt(0), R.id.tv_comment_username));
        assertEquals("朵朵这两天有点咳嗽，请老师提醒她多喝水。", text(own.getChildAt(0), R.id.tv_comment_content));
    }

    @Test
    public void sentNoticeHeadsTheParentsTab() {
        StandIn.login("13800000001");
        Robolectric.buildActivity(MainActivity.class).setup();
        ClassNoticeActivity screen = openClass1();
        screen.findViewById(R.id.tv_notice_parent).performClick();
        rows(screen, 1);
        withText(screen.findViewById(R.id.id_content), "发布通知").performClick();
        Intent started = nextStarted();
        assertEquals(1, started.getIntExtra(IntentActivityUtil.INT_PARAME, 0));
        ClassNoticeSendActivity send = Robolectric.buildActivity(ClassNoticeSendActivity.class, started).setup().get();

        EditText text = (EditText) send.findViewById(R.id.et_notice);
        // Text made only of spaces and a newline must keep the send button disabled.
        text.setText("  \n ");
        assertFalse(send.findViewById(R.id.tv_send_notice).isEnabled());
        text.setText("周三我来接孩子，会晚一点到。");
        send.findViewById(R.id.tv_send_notice).performClick();
        // After the toast the field is emptied and the last self_notices record holds the text for
        // student 1. Back on the notice screen, the parent tab grows from one row to two with the
        // new notice on top.
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return "通知已发送".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertEquals("", text.getText().toString());
        JsonObject held = server.state().area("self_notices").get(server.state().area("self_notices").size() - 1).getAsJsonObject();
        assertEquals("周三我来接孩子，会晚一点到。", held.get("content").getAsString());
        assertEquals(1, held.get("student_id").getAsInt());

        RecyclerView own = rows(screen, 2);
        assertEquals("周三我来接孩子，会晚一点到。", text(own.getChildAt(0), R.id.tv_comment_content));
    }

    @Test
    public void onlyYourOwnNoticeCanBeDeleted() {
        StandIn.login("13800000001");
        ClassNoticeActivity screen = openClass1();
        RecyclerView teachers = rows(screen, -1);
        // Tapping a teacher's notice must open no popup. Tapping the parent's own notice opens one
        // whose layout_del row deletes it, after which no record with id 7 may remain on the
        // server.
        teachers.getChildAt(0).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        screen.findViewById(R.id.tv_notice_parent).performClick();
        RecyclerView own = rows(screen, 1);
        own.getChildAt(0).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        pop.getContentView().findViewById(R.id.layout_del).performClick();
        rows(screen, 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        for (JsonElement e : server.state().area("self_notices")) {
            assertTrue(e.getAsJsonObject().get("id").getAsInt() != 7);
        }
    }

    @Test
    public void listsPageByTwentyAndPullRefreshStartsAgain() throws Exception {
        // The twenty-one added notices with the three class 1 already holds make 24 in all. The
        // first page shows 20, and scrolling to row 19 loads the remaining 4.
        for (int i = 0; i < 21; i++) {
            teacherNotice(1000 + i, "旧通知" + i, 1400000000 - i);
        }
        StandIn.login("13800000001");
        ClassNoticeActivity screen = openClass1();
        final RecyclerView list = rows(screen, 20);
        list.smoothScrollToPosition(19);
        // Idles long enough for the smooth scroll to reach the end and for the next page to load.
        StandIn.idleFor(3000);
        rows(screen, 24);

        // A notice stamped now sorts first. Pull-to-refresh must reload from page one, so the list
        // drops back to 20 rows with the new notice at the top, and the spinner must stop.
        teacherNotice(2000, "午睡时间调整为十二点半。", State.now());
        SwipeRefreshLayout pull = (SwipeRefreshLayout) list.getParent();
        StandIn.pullToRefresh(pull);
        list.scrollToPosition(0);
        rows(screen, 20);
        assertEquals("午睡时间调整为十二点半。", text(list.getChildAt(0), R.id.tv_comment_content));
        assertFalse(pull.isRefreshing());
    }

}

/*
 * Robolectric tests that drive the parent app's homework screens (Home, history list, work detail,
 * hand-in and the full-screen viewer) against a StandInServer whose State the tests read and
 * change directly, both to set up cases and to check what the app sent. Each test logs a phone in,
 * builds MainActivity and walks forward by clicking views, taking the Intent each click started
 * from StandIn.started(0) and building the next activity from it. The helpers rows, history,
 * detail, handIn and pick chain these steps. handIn also keeps the detail screen in mDetail so a
 * test can later hand it the upload screen's result. setUp starts a new server before every test,
 * so no test sees another's changes.
 */
package com.melrenex.parent;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrenex.StandIn;
import com.melrenex.common.activity.BaseVideoPlayActivity;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.widget.FlowLayout;
import com.melrenex.parent.activity.HWHistoryActivity;
import com.melrenex.parent.activity.HomeWorkActivity;
import com.melrenex.parent.activity.HomeWorkVideoPlayActivity;
import com.melrenex.parent.activity.MainActivity;
import com.melrenex.parent.activity.UploadHomeWorkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.finalteam.rxgalleryfinal.GalleryPickActivity;
import stubserver.StandInServer;
import stubserver.State;

import static com.melrenex.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Homework: history, detail, hand-in, full-screen view. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
    /**
     * Replaced in setUp before each test; the tests read its state() areas, students and
     * refusedUploads counter.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.start();
    }

    /**
     * Fails the test unless StandIn.idleUntil sees an adapter holding exactly count items, then
     * measures the list 480 px wide with an unspecified height and lays it out 4000 px tall, so
     * that getChildAt can reach the rows' child views.
     */
    static RecyclerView rows(final RecyclerView list, final int count) {
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        }));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** Home -> homework history of the current child (normal class). */
    private HWHistoryActivity history(MainActivity main, int clickId) {
        // Building the history screen from the started Intent passes it the same extras the Home
        // tile put in.
        main.findViewById(clickId).performClick();
        Intent intent = StandIn.started(0);
        assertEquals(HWHistoryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HWHistoryActivity.class, intent).setup().get();
    }

    /**
     * rowCount must match what the history list will hold or rows fails; row indexes a laid-out
     * child view, counted from the top of the list.
     */
    private HomeWorkActivity detail(HWHistoryActivity history, int rowCount, int row) {
        RecyclerView list = rows((RecyclerView) history.findViewById(R.id.recycle_data), rowCount);
        list.getChildAt(row).findViewById(R.id.layout_work_content).performClick();
        Intent intent = StandIn.started(0);
        assertEquals(HomeWorkActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HomeWorkActivity.class, intent).setup().get();
    }

    /** Homework the teacher gives now. */
    private void newWork(String area, int classId, String title, int age) {
        JsonObject hw = new JsonObject();
        // The id is 90 plus the area's current size, so an area already holding 5 entries gives
        // the new work id 95.
        hw.addProperty("id", 90 + server.state().area(area).size());
        hw.addProperty("class_id", classId);
        hw.addProperty("title", title);
        hw.addProperty("content", title);
        // A larger age makes an older work; with ages 0 to 17 the work "认识形状0" is the newest, and
        // the first test expects it in the top row.
        hw.addProperty("add_time", State.now() - age);
        server.state().area(area).add(hw);
    }

    /** The user scrolls the list to its end. */
    static void scrollToEnd(RecyclerView list, RecyclerView.OnScrollListener listener) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.layout(0, 0, 480, 800);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void historyFromHomeClearsTheUnreadCount() {
        // Eighteen new class-1 works join the area's existing ones; the history then first holds
        // 20 rows and, after scrolling to the end, 22.
        for (int i = 0; i < 18; i++) {
            newWork("homework", 1, "认识形状" + i, i);
        }
        StandIn.login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The unread badge shows before the history is opened; once it is, both the badge and the
        // server's unread count for this parent and class must drop to zero.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_new_work_num).getVisibility());
        HWHistoryActivity history = history(main, R.id.layout_student_work);
        RecyclerView list = rows((RecyclerView) history.findViewById(R.id.recycle_data), 20);
        assertEquals("认识形状0", text(list.getChildAt(0), R.id.tv_work_title));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_new_work_num).getVisibility());
        State s = server.state();
        assertEquals(0, s.unread(s.parentByPhone("13800000001"), "homework", 1));

        // mOnScrollListener is the history activity's own field, so its paging runs without a real
        // fling.
        scrollToEnd(list, history.mOnScrollListener);
        rows(list, 22);
        // Position 20 is the first row of the second load, and it holds the work "数一数".
        assertEquals("数一数", text(list.findViewHolderForAdapterPosition(20).itemView, R.id.tv_work_title));
    }

    @Test
    public void specialClassHistoryAndDetail() {
        newWork("special_homework", 2, "Shapes", 0);
        StandIn.login("13800000003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.vp_childs)).setCurrentItem(1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_special_new_work_num).getVisibility());
        HWHistoryActivity history = history(main, R.id.layout_special_student_work);
        RecyclerView list = rows((RecyclerView) history.findViewById(R.id.recycle_data), 3);
        // Rows of this history hide the week-day image.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.img_week_day).getVisibility());
        State s = server.state();
        assertEquals(0, s.unread(s.parentByPhone("13800000003"), "homework", 2));
        // Opens row 1 of the three history rows; its single submission shows a delete button, so
        // it counts as this parent's own.
        HomeWorkActivity detail = detail(history, 3, 1);
        RecyclerView subs = rows(detail.layoutStudentWork, 1);
        assertEquals("可可会说 red 和 blue 了。", text(subs.getChildAt(0), R.id.tv_hw_content));
        assertEquals(View.VISIBLE, subs.getChildAt(0).findViewById(R.id.tv_del).getVisibility());
    }

    @Test
    public void detailShowsTheWorkAndOnlyOwnSubmissionsCanBeDeleted() {
        StandIn.login("13800000003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeWorkActivity detail = detail(history(main, R.id.layout_student_work), 3, 0);
        assertTrue(detail.tvWorkTitle.getText().toString().contains("认识颜色"));
        // The FlowLayout holds one child view per tag of the work, two here.
        assertEquals(2, ((FlowLayout) detail.findViewById(R.id.layout_tags)).getChildCount());
        assertEquals("和宝宝一起找一找家里的红色物品，说一说它们的名字。", detail.tvClassDetail.getText().toString());
        RecyclerView subs = rows(detail.layoutStudentWork, 1);
        // The count is taken before the delete so the drop by one can be checked afterwards.
        int submissions = server.state().area("homework_comments").size();
        View own = subs.getChildAt(0);
        assertEquals(View.VISIBLE, own.findViewById(R.id.tv_del).getVisibility());
        own.findViewById(R.id.tv_del).performClick();
        // The delete is sent only after the confirm button of the dialog it opens is clicked; the
        // test then waits until the empty-list text shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        final TextView none = detail.layoutNoHomework;
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return none.getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals(submissions - 1, server.state().area("homework_comments").size());
    }

    @Test
    public void videoPlaysFullScreenAfterTheMobileNetworkWarning() {
        StandIn.login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeWorkActivity detail = detail(history(main, R.id.layout_student_work), 3, 1);
        assertEquals(View.VISIBLE, detail.imgPlay.getVisibility());
        // The play button first opens the mobile-network warning dialog, and tv_keepon carries on
        // to start the player.
        detail.imgPlay.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_keepon).performClick();
        Intent play = StandIn.started(0);
        assertEquals(BaseVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // Only the prefix up to the e parameter is compared, so the rest of the query is not
        // checked.
        assertTrue(play.getStringExtra(IntentActivityUtil.STRING_PARAM).startsWith("http://homework.example/seed/hw_2.mp4?e="));
    }

    /** Opens the hand-in screen of the given history row from Home. */
    private UploadHomeWorkActivity handIn(String phone, int row, Intent[] uploadIntent) {
        StandIn.login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeWorkActivity detail = detail(history(main, R.id.layout_student_work), 3, row);
        detail.tvSendWork.performClick();
        uploadIntent[0] = StandIn.started(0);
        assertEquals(UploadHomeWorkActivity.class.getName(), uploadIntent[0].getComponent().getClassName());
        mDetail = detail;
        return Robolectric.buildActivity(UploadHomeWorkActivity.class, uploadIntent[0]).setup().get();
    }

    /**
     * Null until handIn runs; only the red-flower test reads it.
     */
    private HomeWorkActivity mDetail;

    /** Taps the "add" cell and picks these colours as pictures in the system picker. */
    private static void pick(UploadHomeWorkActivity upload, int... colours) throws Exception {
        RecyclerView pics = (RecyclerView) upload.findViewById(R.id.recycle_selected_pics);
        int cells = pics.getAdapter().getItemCount();
        rows(pics, cells).getChildAt(cells - 1).findViewById(R.id.layout_container).performClick();
        GalleryPickActivity pick = Robolectric.buildActivity(GalleryPickActivity.class, StandIn.started(0)).setup().get();
        ClipData clip = null;
        for (int colour : colours) {
            File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + colour + ".png");
            FileOutputStream out = new FileOutputStream(png);
            out.write(State.solidPng(colour));
            out.close();
            // The first file creates the ClipData and each later one is added to it, so the items
            // keep the order of the colours.
            if (clip == null) {
                clip = ClipData.newRawUri("pics", Uri.fromFile(png));
            } else {
                clip.addItem(new ClipData.Item(Uri.fromFile(png)));
            }
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // receiveResult must be given the Intent the picker itself started, so the result reaches
        // the picker as a reply to that request.
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivity(), Activity.RESULT_OK, picked);
    }

    @Test
    public void handInWithPicturesEarnsARedFlower() throws Exception {
        // Student 1's award is read before the hand-in so that the single added flower can be
        // checked.
        int award = server.state().student(1).award;
        Intent[] uploadIntent = new Intent[1];
        UploadHomeWorkActivity upload = handIn("13800000001", 2, uploadIntent);
        ((EditText) upload.findViewById(R.id.et_post_content)).setText("小明数了四把椅子。");
        // three different pictures: three cells and no "add" cell
        pick(upload, 0xdd3333, 0x3333dd, 0x33dd33);
        rows((RecyclerView) upload.findViewById(R.id.recycle_selected_pics), 3);
        upload.findViewById(R.id.tv_upload).performClick();
        // The hand-in counts as done once a popup window appears; the award is checked only after
        // that.
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
            }
        }));
        assertEquals(award + 1, server.state().student(1).award);
        // Lets 3.5 seconds of scheduler time pass, after which the upload screen must be finishing
        // on its own.
        StandIn.idleFor(3500);
        assertTrue(upload.isFinishing());
        // The two activities were built separately, so the upload screen's result code is handed
        // to the detail screen by hand, paired with the Intent that started the upload; the detail
        // screen then reloads its submissions.
        shadowOf(mDetail).receiveResult(uploadIntent[0], shadowOf(upload).getResultCode(), null);
        RecyclerView subs = rows(mDetail.layoutStudentWork, 1);
        assertEquals("小明数了四把椅子。", text(subs.getChildAt(0), R.id.tv_hw_content));
        assertEquals(View.VISIBLE, subs.getChildAt(0).findViewById(R.id.tv_del).getVisibility());
        assertEquals(3, ((RecyclerView) subs.getChildAt(0).findViewById(R.id.layout_work_pics)).getAdapter().getItemCount());
        JsonArray all = server.state().area("homework_comments");
        JsonArray photos = all.get(all.size() - 1).getAsJsonObject().getAsJsonArray("photos");
        // Each of the three colours must have been stored as its own picture in the homework
        // bucket.
        assertEquals(3, StandIn.differentPictures(photos, State.BUCKET_HOMEWORK));
    }

    @Test
    public void oneSubmissionFullScreen() {
        // Without BOOLEAN_PARAME the URL is shown as a picture: the image view is visible and the
        // video view hidden.
        Intent picture = new Intent(RuntimeEnvironment.getApplication(), HomeWorkVideoPlayActivity.class)
                .putExtra(IntentActivityUtil.STRING_PARAM, "http://homework.example/seed/sub_1.png");
        HomeWorkVideoPlayActivity shown = Robolectric.buildActivity(HomeWorkVideoPlayActivity.class, picture).setup().get();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.img_work).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.vv_work).getVisibility());

        // The copied Intent keeps the component, the new STRING_PARAM replaces the picture URL,
        // and BOOLEAN_PARAME true makes the same screen play the URL as a video.
        Intent video = new Intent(picture).putExtra(IntentActivityUtil.STRING_PARAM, "http://homework.example/seed/hw_2.mp4")
                .putExtra(IntentActivityUtil.BOOLEAN_PARAME, true);
        HomeWorkVideoPlayActivity played = Robolectric.buildActivity(HomeWorkVideoPlayActivity.class, video).setup().get();
        assertEquals(View.GONE, played.findViewById(R.id.img_work).getVisibility());
        VideoView vv = (VideoView) played.findViewById(R.id.vv_work);
        assertEquals("http://homework.example/seed/hw_2.mp4", shadowOf(vv).getVideoPath());
        assertTrue(vv.isPlaying());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void aSecondHandInEarnsNoFlowerAndShowsNoPopup() {
        Intent[] uploadIntent = new Intent[1];
        // Row 0 of this parent's history is the work that already has this parent's own
        // submission, as the delete test shows.
        UploadHomeWorkActivity upload = handIn("13800000003", 0, uploadIntent);
        // Read after handIn so the check covers only the upload; the award must stay the same.
        int award = server.state().student(2).award;
        ((EditText) upload.findViewById(R.id.et_post_content)).setText("朵朵又找到了红气球。");
        upload.findViewById(R.id.tv_upload).performClick();
        final UploadHomeWorkActivity u = upload;
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return u.isFinishing();
            }
        }));
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        // No popup window may appear in this test, so no flower popup was shown.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals(award, server.state().student(2).award);
        JsonArray subs = server.state().area("homework_comments");
        assertEquals("朵朵又找到了红气球。", subs.get(subs.size() - 1).getAsJsonObject().get("content").getAsString());
    }

    /** The hand-in screen of the first child's work with a text and two pictures picked. */
    private UploadHomeWorkActivity handInTwoPictures(Intent[] uploadIntent) throws Exception {
        UploadHomeWorkActivity upload = handIn("13800000001", 1, uploadIntent);
        ((EditText) upload.findViewById(R.id.et_post_content)).setText("折了两只小船。");
        pick(upload, 0x3333dd, 0x33dd33);
        rows((RecyclerView) upload.findViewById(R.id.recycle_selected_pics), 3);
        return upload;
    }

    @Test
    public void failedUploadsStopAfterFiveTriesInAll() throws Exception {
        Intent[] uploadIntent = new Intent[1];
        final UploadHomeWorkActivity upload = handInTwoPictures(uploadIntent);
        int before = server.refusedUploads;
        int submissions = server.state().area("homework_comments").size();
        // With a negative token lifetime the server refuses the uploads, and refusedUploads counts
        // each refusal.
        server.state().uploadTokenSeconds = -60;
        upload.findViewById(R.id.tv_upload).performClick();
        // Waits until the latest toast is the picture-upload failure text.
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return ShadowToast.shownToastCount() > 0
                        && upload.getString(R.string.str_post_class_pics_fail).equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // Twenty rounds of 100 ms scheduler time and 25 ms real sleep give background retries time
        // to run out before the counts are read.
        for (int i = 0; i < 20; i++) {
            StandIn.idleFor(100);
            Thread.sleep(25);
        }
        // two pictures: the fifth failure ends one, the sixth the other
        assertEquals(6, server.refusedUploads - before);
        // No submission is posted and the screen stays open, so the user can try again.
        assertEquals(submissions, server.state().area("homework_comments").size());
        assertTrue(!upload.isFinishing());
    }

    @Test
    public void aResubmitWithoutPicturesPostsNoneOfTheFailedOnes() throws Exception {
        Intent[] uploadIntent = new Intent[1];
        final UploadHomeWorkActivity upload = handInTwoPictures(uploadIntent);
        RecyclerView pics = (RecyclerView) upload.findViewById(R.id.recycle_selected_pics);
        // the pictures go up, but the post is refused while the work is not in the child's class
        JsonObject work = null;
        // Finds the work being handed in by comparing each id, as a string, with the STRING_PARAM
        // of the upload Intent; if none matches, work stays null and the next line throws.
        for (JsonElement e : server.state().area("homework")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(uploadIntent[0].getStringExtra(IntentActivityUtil.STRING_PARAM))) {
                work = e.getAsJsonObject();
            }
        }
        int classId = work.get("class_id").getAsInt();
        // With class 0 the server answers the post with "作业不存在"; the class is put back once that
        // toast shows.
        work.addProperty("class_id", 0);
        upload.findViewById(R.id.tv_upload).performClick();
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return "作业不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        work.addProperty("class_id", classId);
        // the user removes both pictures and submits the text alone
        pics.getChildAt(0).findViewById(R.id.iv_del).performClick();
        rows(pics, 2).getChildAt(0).findViewById(R.id.iv_del).performClick();
        rows(pics, 1);
        final int submissions = server.state().area("homework_comments").size();
        StandIn.tap(upload.findViewById(R.id.tv_upload));
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return server.state().area("homework_comments").size() == submissions + 1;
            }
        }));
        JsonArray all = server.state().area("homework_comments");
        // The newest submission must carry an empty photos array, so none of the pictures from the
        // refused try are attached.
        assertEquals(0, all.get(all.size() - 1).getAsJsonObject().getAsJsonArray("photos").size());
    }

}

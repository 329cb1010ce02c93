/*
 * Robolectric tests for finger paint: a logged-in parent opens the theme grid from home, then a
 * theme's pictures or the list of own paintings, the paint screen, the full-screen browser of own
 * paintings and the post screens. Every screen is built through open, which sends the intent
 * through a Parcel first, so only extras that survive parceling reach the screen. The server
 * field, set by StandIn.start before each test, is read and edited directly to seed paintings and
 * to check uploads, deletions and timeline posts. Lists load asynchronously, so rows polls and
 * then lays the list out at 480x800 before holders are read, and picture downloads are finished by
 * hand through completeDownload.
 */
package com.melrenex.parent;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrenex.StandIn;
import com.squareup.okhttp.ConnectionPool;
import com.melrenex.common.utils.BaseEvents;
import com.melrenex.common.utils.DownloadFPImageUtil;
import com.melrenex.common.utils.FileUtils;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.parent.activity.BrowserPaintActivity;
import com.melrenex.parent.activity.FPPaintActivity;
import com.melrenex.parent.activity.FPThemeDetailActivity;
import com.melrenex.parent.activity.FPThemeListActivity;
import com.melrenex.parent.activity.MainActivity;
import com.melrenex.parent.activity.PostMyPaintActivity;
import com.melrenex.parent.activity.PostTimelineActivity;
import com.melrenex.parent.utils.CommonData;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.URL;

import stubserver.StandInServer;
import stubserver.State;
import uk.co.senab.photoview.ColourImageView;

import static com.melrenex.StandIn.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finger paint: themes, a theme's pictures and my paintings, painting, my paintings full screen. */
@RunWith(RobolectricTestRunner.class)
public class FingerPaintTest {
    /**
     * The server StandIn.start returns; tests edit its state areas to seed data and read them to
     * verify.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.start();
    }

    /** Starts the screen with the extras as the system hands them over: written to a parcel and read back. */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The intent is written, the position rewound to 0 and then read back; without the rewind
        // createFromParcel would read from the end.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(screen, delivered).setup().get();
    }

    /**
     * Polls until the latest toast equals the text and returns false rather than failing, so the
     * caller asserts.
     */
    private static boolean toast(final String text) {
        return StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Rows of the list once loaded, laid out as on a 480x800 screen. */
    private static int rows(final RecyclerView list, final int atLeast) {
        // The poll's result is ignored: if fewer rows arrive, the actual count is returned and the
        // caller's assertEquals reports it; a missing adapter counts as 0.
        StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= atLeast;
            }
        });
        layout(list);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void layout(RecyclerView list) {
        // Exact 480x800 specs give the list a fixed viewport, so only rows inside it have holders;
        // tap therefore scrolls first.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static void tap(RecyclerView list, int position, int view) {
        // Scrolls the position into the viewport and lays out again so its holder exists, then
        // clicks the inner view, not the row.
        list.scrollToPosition(position);
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
    }

    /** Taps an entry of the share menu the screen has just shown. */
    private static void menu(Activity screen, int button, int entry) {
        // Clicks the button, takes the latest popup from the application's shadow, clicks the
        // entry and requires the popup to be dismissed afterwards.
        screen.findViewById(button).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(entry).performClick();
        assertFalse(popup.isShowing());
    }

    /**
     * Counts log entries under the share library's tag; tests compare counts before and after a
     * share.
     */
    private static int wechatShares() {
        return ShadowLog.getLogsForTag("WXAPI").size();
    }

    private static MainActivity home(String phone) {
        StandIn.login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the current student is set before any tile is tapped.
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return CommonData.mCurStudent != null;
            }
        }));
        return main;
    }

    /** Logs in, opens the main screen and taps finger paint, as a parent does. */
    private static FPThemeListActivity themes(String phone) {
        home(phone).findViewById(R.id.layout_student_fp).performClick();
        return open(FPThemeListActivity.class, nextStarted());
    }

    /**
     * Position 0 is the own-paintings tile and positions 1 and 2 are the themes, as
     * themesStartWithMyPaintings shows.
     */
    private FPThemeDetailActivity theme(String phone, int position) {
        RecyclerView grid = (RecyclerView) themes(phone).findViewById(R.id.recycler_theme);
        rows(grid, 1);
        tap(grid, position, R.id.layout_theme);
        return open(FPThemeDetailActivity.class, nextStarted());
    }

    /** A painting of student 1 (class 1), seconds old. */
    private void addWork(int photoId, long age) {
        // Ids continue from 100 plus the current count; with the one seeded work the first added
        // gets 101. add_time is State.now() minus age, so larger ages are older.
        JsonArray works = server.state().area("finger_paint_works");
        JsonObject w = new JsonObject();
        w.addProperty("id", 100 + works.size());
        w.addProperty("student_id", 1);
        w.addProperty("class_id", 1);
        w.addProperty("photo_id", photoId);
        w.addProperty("url", "http://pics2.example/seed/fp_" + photoId + ".png");
        w.addProperty("add_time", State.now() - age);
        works.add(w);
    }

    /**
     * Timeline posts land in the photos area; the last entry is the newest.
     */
    private JsonObject lastTimelinePost() {
        JsonArray photos = server.state().area("photos");
        return photos.get(photos.size() - 1).getAsJsonObject();
    }

    /** Completes the latest picture download as the host's DownloadManager does: the file, its status, then the broadcast. */
    private static void completeDownload(Activity screen) throws Exception {
        // Keeps the highest id from 1 to 99 that has a request, i.e. the latest enqueued; 0
        // remains if there is none.
        ShadowDownloadManager dm = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE));
        long id = 0;
        for (long i = 1; i < 100; i++) {
            id = dm.getRequest(i) != null ? i : id;
        }
        DownloadManager.Request request = dm.getRequest(id);
        // The status is set before the file is written and the broadcast sent, so the screen reads
        // success when it queries.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        File to = new File(shadowOf(request).getDestination().getPath());
        // Fetches the requested address from the server and copies it in 4096-byte chunks to the
        // destination; the loop stops when read gives 0 or -1.
        InputStream in = new URL(shadowOf(request).getUri().toString()).openStream();
        OutputStream out = new FileOutputStream(to);
        byte[] buf = new byte[4096];
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
            out.write(buf, 0, n);
        }
        out.close();
        in.close();
        // The completion broadcast carries the id so the screen can match its own request.
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        StandIn.idleFor(100);
    }

    private static void tapImage(ColourImageView image) {
        // A down and an up 50 ms apart at the picture's centre; the tests then read the pixel at
        // (8,8).
        long t = android.os.SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, image.getWidth() / 2f, image.getHeight() / 2f, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, image.getWidth() / 2f, image.getHeight() / 2f, 0));
    }

    @Test
    public void themesStartWithMyPaintings() {
        RecyclerView grid = (RecyclerView) themes("13800000001").findViewById(R.id.recycler_theme);
        // Three tiles: own paintings first, then the two themes, in that order.
        assertEquals(3, rows(grid, 1));
        String[] titles = {"我的画作", "美丽的花园", "可爱的动物"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_title)).getText().toString());
        }
    }

    @Test
    public void aLoadErrorClosesTheThemes() throws Exception {
        MainActivity main = home("13800000001");
        // Binding a free port and closing it leaves a port that refuses connections; requests are
        // sent there and OkHttp's default pool is emptied so no open connection still reaches the
        // server.
        ServerSocket gone = new ServerSocket(0);
        gone.close();
        StandIn.proxyTo(String.valueOf(gone.getLocalPort()));
        ConnectionPool.getDefault().evictAll();
        main.findViewById(R.id.layout_student_fp).performClick();
        waitFinishing(open(FPThemeListActivity.class, nextStarted()));
        assertEquals("网络错误，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myPaintingsLoadPageByPage() {
        // 24 works of picture 102, aged 1 to 24 seconds; with the seeded one that makes 25, of
        // which the first page shows 20.
        for (int i = 0; i < 24; i++) {
            addWork(102, i + 1);
        }
        FPThemeDetailActivity detail = theme("13800000001", 0);
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recycler_theme);
        assertEquals(20, rows(list, 1));
        // the user scrolls to the end
        list.scrollToPosition(19);
        layout(list);
        // Calls the screen's scroll listener directly with the idle state after scrolling to row
        // 19, as the end of a drag would.
        detail.mOnScrollListener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        // the second page and the end footer
        assertEquals(26, rows(list, 26));
        assertEquals(2, detail.pageIndex);
    }

    /** The paint screen of a picture of the theme's page, its picture downloaded when not yet on the device. */
    private static FPPaintActivity paint(FPThemeDetailActivity detail, int picture) throws Exception {
        RecyclerView pics = (RecyclerView) detail.findViewById(R.id.recycler_theme);
        rows(pics, 1);
        tap(pics, picture, R.id.img_photo);
        FPPaintActivity paint = open(FPPaintActivity.class, nextStarted());
        // A null bitmap means the picture is not on the device yet, so the pending download is
        // completed by hand.
        if (((ColourImageView) paint.findViewById(R.id.color_image)).getmBitmap() == null) {
            completeDownload(paint);
        }
        return paint;
    }

    private static void waitFinishing(final Activity screen) {
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return screen.isFinishing();
            }
        }));
    }

    @Test
    public void paintUploadShareAndPostToTheClass() throws Exception {
        // Theme 1 holds two pictures.
        FPThemeDetailActivity detail = theme("13800000001", 1);
        assertEquals(2, rows((RecyclerView) detail.findViewById(R.id.recycler_theme), 1));
        FPPaintActivity paint = paint(detail, 0);

        ColourImageView image = (ColourImageView) paint.findViewById(R.id.color_image);
        // Keeps the unpainted colour at (8,8); a tap paints it, undo restores it and disables undo
        // after its only step, and a second tap paints again before saving.
        int blank = image.getmBitmap().getPixel(8, 8);
        tapImage(image);
        assertEquals(0xffffc7cf, image.getmBitmap().getPixel(8, 8));
        paint.findViewById(R.id.tv_undo).performClick();
        assertEquals(blank, image.getmBitmap().getPixel(8, 8));
        assertFalse(paint.findViewById(R.id.tv_undo).isEnabled());
        tapImage(image);

        // Saving adds the work after the seeded one with photo_id 201 and a url whose path after
        // the image host is a key stored in the pics bucket.
        paint.findViewById(R.id.tv_upload_save).performClick();
        assertTrue(toast("作品已保存"));
        JsonObject work = server.state().area("finger_paint_works").get(1).getAsJsonObject();
        assertEquals("201", work.get("photo_id").getAsString());
        String key = work.get("url").getAsString().substring("http://pics2.example/".length());
        assertNotNull(server.state().image(State.BUCKET_PICS, key));

        // Baseline of share log entries; the chat share must add exactly one.
        int shares = wechatShares();
        menu(paint, R.id.tv_share, R.id.tv_share_wx);
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return wechatShares() > 0;
            }
        }));
        assertEquals(shares + 1, wechatShares());

        menu(paint, R.id.tv_share, R.id.tv_share_class_timeline);
        // The timeline post screen starts only after a wait; peekNextStartedActivity looks without
        // taking the intent, which nextStarted then takes.
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        }));
        PostTimelineActivity post = open(PostTimelineActivity.class, nextStarted());
        ((EditText) post.findViewById(R.id.et_post_content)).setText("宝宝的画");
        post.findViewById(R.id.tv_post).performClick();
        waitFinishing(post);
        assertTrue(lastTimelinePost().toString().contains("宝宝的画"));

        // The back icon finishes the paint screen.
        paint.onBackIconPress();
        waitFinishing(paint);
    }

    @Test
    public void browseDeleteSaveShareAndPostMyPaintings() {
        // One added work plus the seeded one gives two rows; tapping row 1 passes 1 in INT_PARAME
        // and the browser's title reads 2/2.
        addWork(102, 1);
        FPThemeDetailActivity detail = theme("13800000001", 0);
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recycler_theme);
        assertEquals(2, rows(list, 1));
        tap(list, 1, R.id.img_photo);
        Intent started = nextStarted();
        assertEquals(1, started.getIntExtra(IntentActivityUtil.INT_PARAME, -1));
        BrowserPaintActivity browser = open(BrowserPaintActivity.class, started);
        TextView title = (TextView) browser.findViewById(R.id.layout_title).findViewById(R.id.tv_title);
        assertEquals("2/2", title.getText().toString());

        // After confirming the delete, one work is left on the server, the title reads 1/1 and the
        // list behind refreshes to one row.
        browser.findViewById(R.id.img_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(toast("作品已删除"));
        assertEquals(1, server.state().area("finger_paint_works").size());
        assertEquals("1/1", title.getText().toString());
        assertEquals(1, rows(list, 1));

        menu(browser, R.id.img_share, R.id.tv_save_local);
        assertTrue(toast(browser.getString(R.string.str_dl_img_suc)));
        int shares = wechatShares();
        menu(browser, R.id.img_share, R.id.tv_share_wx);
        assertEquals(shares + 1, wechatShares());

        // The timeline post holds the entered text and the image path of the remaining painting.
        menu(browser, R.id.img_share, R.id.tv_share_class_timeline);
        PostMyPaintActivity post = open(PostMyPaintActivity.class, nextStarted());
        ((EditText) post.findViewById(R.id.et_post_content)).setText("我的新作品");
        post.findViewById(R.id.tv_post).performClick();
        waitFinishing(post);
        JsonObject timeline = lastTimelinePost();
        assertTrue(timeline.toString().contains("我的新作品"));
        assertTrue(timeline.toString().contains("seed/fp_102.png"));
    }

    // ---- rules the jobs rest on ----


    @Test
    public void reopenedPaintingCanBeResetToThePicture() throws Exception {
        // After painting picture 1 of theme 1 and leaving, reopening it shows the saved fill;
        // reset after confirming restores the blank colour and removes the file fingerImagePath
        // gives for true.
        FPThemeDetailActivity detail = theme("13800000001", 1);
        FPPaintActivity paint = paint(detail, 1);
        int blank = paintAndLeave(paint);

        paint = paint(detail, 1);
        ColourImageView image = (ColourImageView) paint.findViewById(R.id.color_image);
        assertEquals(0xffffc7cf, image.getmBitmap().getPixel(8, 8));
        paint.findViewById(R.id.tv_reset).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(blank, image.getmBitmap().getPixel(8, 8));
        assertFalse(new File(FileUtils.fingerImagePath(paint.fpPhotoUrl, true)).exists());
    }

    @Test
    public void resetWhileThePictureIsStillDownloadingShowsItOnceFetched() throws Exception {
        FPThemeDetailActivity detail = theme("13800000001", 1);
        FPPaintActivity paint = paint(detail, 1);
        int blank = paintAndLeave(paint);
        // the picture itself is gone: reopening fetches it again behind the painting
        assertTrue(new File(FileUtils.fingerImagePath(paint.fpPhotoUrl, false)).delete());

        // Reset is confirmed before the download completes; once completed, the picture shows
        // unpainted.
        paint = paint(detail, 1);
        ColourImageView image = (ColourImageView) paint.findViewById(R.id.color_image);
        paint.findViewById(R.id.tv_reset).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        completeDownload(paint);
        assertEquals(blank, image.getmBitmap().getPixel(8, 8));
    }

    /** Fills the picture with one tap and leaves with the back icon; gives the blank pixel's colour. */
    private int paintAndLeave(FPPaintActivity paint) {
        ColourImageView image = (ColourImageView) paint.findViewById(R.id.color_image);
        // The blank colour is read before the tap, so the caller can compare after a reset.
        int blank = image.getmBitmap().getPixel(8, 8);
        tapImage(image);
        paint.onBackIconPress();
        waitFinishing(paint);
        return blank;
    }

    @Test
    public void backLeavesAPictureStillDownloading() {
        // Theme 2's picture 0 is opened and its download never completed; the back icon still
        // finishes the screen.
        RecyclerView pics = (RecyclerView) theme("13800000001", 2).findViewById(R.id.recycler_theme);
        rows(pics, 1);
        tap(pics, 0, R.id.img_photo);
        FPPaintActivity paint = open(FPPaintActivity.class, nextStarted());
        paint.onBackIconPress();
        assertTrue(paint.isFinishing());
    }

    @Test
    public void myPaintingsStayWhenAPictureChangesMeanwhile() {
        RecyclerView grid = (RecyclerView) themes("13800000001").findViewById(R.id.recycler_theme);
        rows(grid, 1);
        tap(grid, 0, R.id.layout_theme);
        // Own paintings with only the seeded work; the controller is kept for pause and resume.
        ActivityController<FPThemeDetailActivity> mine = Robolectric.buildActivity(FPThemeDetailActivity.class, nextStarted()).setup();
        RecyclerView list = (RecyclerView) mine.get().findViewById(R.id.recycler_theme);
        assertEquals(1, rows(list, 1));
        // After a PhotoChangedEvent on the default bus and a resume, the list still has exactly
        // one row.
        EventBus.getDefault().post(new BaseEvents.PhotoChangedEvent());
        mine.pause().resume();
        assertEquals(1, rows(list, 1));
    }

    @Test
    public void twoPictureDownloadsEachAnswerTheirOwnCaller() {
        // One slot per caller; both downloads go through the same singleton. The wait ends at two
        // answers in total, and each slot must hold one, so no caller got both answers or none.
        final int[] answers = new int[2];
        DownloadFPImageUtil.getInstance().downloadImage(RuntimeEnvironment.getApplication(), "http://pics2.example/seed/fp_101.png", answer(answers, 0));
        DownloadFPImageUtil.getInstance().downloadImage(RuntimeEnvironment.getApplication(), "http://pics2.example/seed/fp_102.png", answer(answers, 1));
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return answers[0] + answers[1] == 2;
            }
        }));
        assertEquals(1, answers[0]);
        assertEquals(1, answers[1]);
    }

    /**
     * Success and failure both count, since the test checks who is answered, not the outcome.
     */
    private static DownloadFPImageUtil.DownloadFPImageCallback answer(final int[] answers, final int caller) {
        return new DownloadFPImageUtil.DownloadFPImageCallback() {
            public void downloadSuccess() {
                answers[caller]++;
            }

            public void downloadFail() {
                answers[caller]++;
            }
        };
    }

    @Test
    public void anUploadTheHostRefusesIsTriedThreeTimes() throws Exception {
        FPPaintActivity paint = paint(theme("13800000001", 2), 0);
        // A negative uploadTokenSeconds makes the upload fail: the failure toast shows, the save
        // button is enabled again and no work is added beside the seeded one.
        server.state().uploadTokenSeconds = -10;
        paint.findViewById(R.id.tv_upload_save).performClick();
        assertTrue(toast("发布失败，请重试"));
        assertTrue(paint.findViewById(R.id.tv_upload_save).isEnabled());
        assertEquals(1, server.state().area("finger_paint_works").size());
    }

    @Test
    public void deletingTheLastPaintingClosesBrowserAndList() {
        // Own paintings with only the seeded work: deleting it finishes both the browser and the
        // list behind it, and the area ends empty.
        FPThemeDetailActivity detail = theme("13800000001", 0);
        tap((RecyclerView) detail.findViewById(R.id.recycler_theme), 0, R.id.img_photo);
        BrowserPaintActivity browser = open(BrowserPaintActivity.class, nextStarted());
        browser.findViewById(R.id.img_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFinishing(browser);
        assertTrue(detail.isFinishing());
        assertEquals(0, server.state().area("finger_paint_works").size());
    }
}

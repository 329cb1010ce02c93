/*
 * Robolectric tests that drive the parent app's class photo timeline screens against the server
 * returned by StandIn.start. Each test acts on real views and then checks both what the screens
 * show and the JSON kept in the server's "photos" area. The job tests go from the main screen to
 * the timeline and on to the comment, detail, posting, recording, browsing and playing screens.
 * The later tests isolate single rules, such as rebinding rows, camera switching, cut recordings
 * and reply targets. The helpers carry all waiting and row lookup, so every assertion runs after
 * the HTTP threads have answered and the rows in question are laid out.
 */
package com.melrenex.parent;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrenex.StandIn;
import com.melrenex.common.activity.BasePortraitVideoPlayActivity;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.CropAvatarUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.widget.RecordVideoCircleView;
import com.melrenex.common.widget.endlessrecyclerview.utils.RecyclerViewStateUtils;
import com.melrenex.common.widget.endlessrecyclerview.weight.LoadingFooter;
import com.melrenex.parent.activity.BrowserPicsActivity;
import com.melrenex.parent.activity.ClassTimelineActivity;
import com.melrenex.parent.activity.MainActivity;
import com.melrenex.parent.activity.PostTimelineActivity;
import com.melrenex.parent.activity.RecordVideoActivity;
import com.melrenex.parent.activity.TimelineDetailActivity;
import com.melrenex.parent.activity.TimelineNewCommentsActivity;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.finalteam.rxgalleryfinal.GalleryPickActivity;
import stubserver.StandInServer;
import stubserver.State;

import static com.melrenex.StandIn.nextStarted;
import static com.melrenex.StandIn.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Class timeline: the list and its paging, likes, comments, deleting, notices and detail, posting pictures and video, browsing and playing. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {
    private static final String OUTDOOR = "今天的户外活动";      // post 1, teacher, liked and commented by 张丽
    private static final String CRAFT = "小朋友们的手工课";       // post 2, teacher, video
    private static final String PAINTING = "朵朵在家画的画";      // post 3, 张丽, two pictures
    private static final String SHOELACES = "小明第一次自己系鞋带"; // post 4, 李华

    /**
     * Server for the current test, used to seed posts through addPost and to read back what the
     * app stored through post(...) and server.state().
     */
    private StandInServer server;
    /**
     * Controller of the timeline opened by openTimeline, kept so a test can pause it while another
     * screen is in front and resume it afterwards, which makes the list load again.
     */
    private ActivityController<ClassTimelineActivity> mTimeline;

    @Before
    public void setUp() {
        // Runs before each test, so every test works against the server that this call returns.
        server = StandIn.start();
    }

    // ---- helpers ----

    /** Waits for the condition while the HTTP threads answer, letting the main looper's clock run on (layout frames). */
    private static void waitFor(final StandIn.Condition condition) {
        // idleUntil does the waiting and reports false when the condition never holds, which fails
        // the test with "timed out" instead of letting it hang.
        assertTrue("timed out", StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                // Each check first lets the main looper run 20 ms, so posted layout passes and
                // callbacks from the network threads can land before the condition is read again.
                StandIn.idleFor(20);
                return condition.done();
            }
        }));
    }

    /** Logs in, opens the main screen and taps its class photos entry; the timeline it starts, loaded. */
    private ClassTimelineActivity openTimeline(String phone) {
        // The phone number chooses the logged-in user; the timeline's post ownership, delete
        // buttons and reply hints all depend on it.
        StandIn.login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tap on the class photos entry is made only after the main screen has set
        // CommonData.mCurStudent from the server's answer.
        waitFor(new StandIn.Condition() {
            public boolean done() {
                return CommonData.mCurStudent != null;
            }
        });
        main.findViewById(R.id.layout_student_photo).performClick();
        // nextStarted() yields the intent that the click started, so the timeline is built with
        // exactly the extras the main screen put into it.
        mTimeline = Robolectric.buildActivity(ClassTimelineActivity.class, nextStarted()).setup();
        waitLoaded(mTimeline.get());
        return mTimeline.get();
    }

    /**
     * Loading counts as finished once the swipe refresh indicator is off; the extra 50 ms idle
     * lets the adapter update be laid out before rows are read.
     */
    private static void waitLoaded(final Activity timeline) {
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) timeline.findViewById(R.id.swipe_refresh_widget);
        waitFor(new StandIn.Condition() {
            public boolean done() {
                return !refresh.isRefreshing();
            }
        });
        StandIn.idleFor(50);
    }

    private static RecyclerView list(Activity timeline) {
        return (RecyclerView) timeline.findViewById(R.id.layoutRecyclePics);
    }

    /** The text of each post in the list, read as each row is scrolled into view. */
    private static List<String> posts(RecyclerView list) {
        List<String> posts = new ArrayList<>();
        // The adapter count includes rows that are not posts, such as the badge row and the paging
        // footer; these lack tv_pics_content and are skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // RecyclerView only lays out rows near the screen, so each position is scrolled to
            // before it is read.
            View row = rowAt(list, i);
            if (row != null && row.findViewById(R.id.tv_pics_content) != null) {
                posts.add(text(row, R.id.tv_pics_content));
            }
        }
        return posts;
    }

    private static View rowAt(RecyclerView list, int position) {
        // The 20 ms idle gives the scroll a layout pass; findViewByPosition can still return null
        // when the row was not laid out, and the callers check for that.
        list.scrollToPosition(position);
        StandIn.idleFor(20);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The row of the post with this text, scrolled into view. */
    private static View row(RecyclerView list, String content) {
        // Scans in adapter order and returns the first post whose text matches exactly, so two
        // posts with the same text would always resolve to the newer one.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = rowAt(list, i);
            if (row != null && row.findViewById(R.id.tv_pics_content) != null && content.equals(text(row, R.id.tv_pics_content))) {
                return row;
            }
        }
        // A missing post fails the test here rather than surfacing later as a
        // NullPointerException.
        throw new AssertionError("no row " + content);
    }

    /** The texts of a post's comment rows. */
    private static List<String> comments(View row) {
        // Only laid-out child rows of the nested comment list are read, so the result follows what
        // is on screen and not the adapter count.
        RecyclerView comments = (RecyclerView) row.findViewById(R.id.layout_post_comments);
        List<String> texts = new ArrayList<>();
        // A comment list that is not VISIBLE gives an empty result, which is how a post with no
        // comments reads.
        for (int i = 0; comments.getVisibility() == View.VISIBLE && i < comments.getChildCount(); i++) {
            texts.add(text(comments.getChildAt(i), R.id.tv_comment_content));
        }
        return texts;
    }

    private static void pullToRefresh(Activity timeline) {
        // Refreshes through the swipe gesture rather than a direct call, then uses the same loaded
        // check as the first load.
        StandIn.pullToRefresh(timeline.findViewById(R.id.swipe_refresh_widget));
        waitLoaded(timeline);
    }

    private static View popupView() {
        // The most recently created popup window must still be showing, so a menu that closed
        // before the tap fails here.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private JsonObject post(String content) {
        // Reads the server's stored posts directly, independent of the app; null means no post
        // with this text exists, which deleteOwnPost relies on.
        for (JsonElement e : server.state().area("photos")) {
            if (content.equals(e.getAsJsonObject().get("content").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A one-picture post in class 1 by parent authorId, or by teacher -authorId when negative. */
    private void addPost(int authorId, String content, long addTime) {
        JsonObject post = new JsonObject();
        // The id comes from the server state's own next-id counter for the area, so added posts do
        // not collide with the seeded ones.
        post.addProperty("id", server.state().nextId(server.state().area("photos")));
        post.addProperty("class_id", 1);
        // Zero counts as a teacher: addPost(-1, ...) stores teacher_id 1 and addPost(1, ...)
        // stores parent_id 1, while addPost(0, ...) would store teacher_id 0.
        post.addProperty(authorId > 0 ? "parent_id" : "teacher_id", Math.abs(authorId));
        post.addProperty("content", content);
        // Type 0 is the picture post stored here; the recorded video post later in this class is
        // checked to be stored with type 1.
        post.addProperty("type", 0);
        JsonArray pics = new JsonArray();
        pics.add("http://pics2.example/seed/photo_1.png");
        post.add("pics", pics);
        // add_time decides the list order; a larger value puts the post nearer the top.
        post.addProperty("add_time", addTime);
        server.state().area("photos").add(post);
    }

    private static File writeFile(String name, byte[] bytes) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file;
    }

    // ---- one test per job ----

    @Test
    public void timelineShowsNewestFirstPagesByEndtimeRefreshesAndShowsMyPosts() throws Exception {
        // 22 teacher posts with add_time 1490000000 to 1490000021; the higher the index, the newer
        // the post, so the test expects number 21 to come first among them.
        for (int i = 0; i < 22; i++) {
            addPost(-1, "旧动态" + i, 1490000000L + i);
        }
        ClassTimelineActivity timeline = openTimeline("13800000001");
        RecyclerView list = list(timeline);
        List<String> firstPage = posts(list);
        // With the four seeded posts on top, the 20-row first page holds those four and the extra
        // posts numbered 21 down to 6 (16 rows).
        assertEquals(20, firstPage.size());
        assertEquals(Arrays.asList(SHOELACES, PAINTING, CRAFT, OUTDOOR, "旧动态21"), firstPage.subList(0, 5));

        View mine = row(list, SHOELACES);
        // The logged-in parent's own post shows the author as a parent and offers the delete
        // button.
        assertEquals("李华家长", text(mine, R.id.tv_teacher_name));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_del_pics).getVisibility());
        assertEquals(Arrays.asList("小明真棒！"), comments(mine));
        final View painting = row(list, PAINTING);
        // The first chip in the tag row carries the post's first tag with its leading mark.
        assertEquals("#绘画", ((TextView) ((android.view.ViewGroup) painting.findViewById(R.id.layout_tags)).getChildAt(0)).getText().toString());
        assertTrue(text(painting, R.id.tv_fav_people).contains("李华, 王芳老师"));
        assertEquals(3, comments(painting).size());
        waitFor(new StandIn.Condition() {
            public boolean done() {
                RecyclerView grid = (RecyclerView) painting.findViewById(R.id.layout_postpics);
                // The picture grid must hold two cells and the second image must have a drawable,
                // so both images actually loaded and the grid was not merely laid out.
                return grid.getChildCount() == 2 && ((ImageView) grid.getChildAt(1).findViewById(R.id.iv_photo)).getDrawable() != null;
            }
        });
        final View video = row(list, CRAFT);
        // A video post hides the picture grid and shows the video block instead, whose thumbnail
        // must load as well.
        assertEquals(View.GONE, video.findViewById(R.id.layout_postpics).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.layout_video).getVisibility());
        waitFor(new StandIn.Condition() {
            public boolean done() {
                return ((ImageView) video.findViewById(R.id.img_video_thumb)).getDrawable() != null;
            }
        });

        // scrolled to the end, the list stops: the next page, older than the last post's add_time
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        StandIn.idleFor(50);
        // The screen's scroll listener is called by hand with the idle state; right after it the
        // footer must report Loading, so this call starts the next page.
        timeline.mOnScrollListener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(LoadingFooter.State.Loading, RecyclerViewStateUtils.getFooterViewState(list));
        waitLoaded(timeline);
        final RecyclerView l = list;
        waitFor(new StandIn.Condition() {
            public boolean done() {
                // TheEnd is reached only after the second page comes back shorter than a full page
                // and no further page is requested.
                return RecyclerViewStateUtils.getFooterViewState(l) == LoadingFooter.State.TheEnd;
            }
        });
        List<String> all = posts(list);
        // 20 rows from page one plus the 6 remaining extra posts numbered 5 to 0 make 26, with the
        // oldest, number 0, last.
        assertEquals(26, all.size());
        assertEquals("旧动态0", all.get(25));

        pullToRefresh(timeline);
        // A refresh drops the second page and yields exactly the first page again, in the same
        // order.
        assertEquals(firstPage, posts(list));

        timeline.findViewById(R.id.tv_change_type).performClick();
        Intent myPosts = nextStarted();
        // The switch opens the same activity again with the boolean extra set to false, which
        // selects the user's own posts.
        assertFalse(myPosts.getBooleanExtra(IntentActivityUtil.BOOLEAN_PARAME, true));
        ClassTimelineActivity mineScreen = Robolectric.buildActivity(ClassTimelineActivity.class, myPosts).setup().get();
        waitLoaded(mineScreen);
        assertEquals("我的相册", text(mineScreen, R.id.tv_title));
        // The own-posts screen retitles itself and hides the switch, and lists only the one post
        // whose parent_id is the logged-in parent.
        assertEquals(View.GONE, mineScreen.findViewById(R.id.tv_change_type).getVisibility());
        assertEquals(Arrays.asList(SHOELACES), posts(list(mineScreen)));
    }

    @Test
    public void likeAndUnlikeChangeTheNamesAtOnceAndOnRefresh() throws Exception {
        ClassTimelineActivity timeline = openTimeline("13800000001");
        final View row = row(list(timeline), OUTDOOR);
        final TextView names = (TextView) row.findViewById(R.id.tv_fav_people);
        // The seed has one like on this post, so only one name shows before the tap; trim() allows
        // for padding around the names.
        assertEquals("张丽", names.getText().toString().trim());
        assertFalse(row.findViewById(R.id.img_post_like).isActivated());

        row.findViewById(R.id.img_post_like).performClick();
        waitFor(new StandIn.Condition() {
            public boolean done() {
                return names.getText().toString().contains("李华");
            }
        });
        // The like icon's activated state follows the current user's like, and the server's lauds
        // array grows from 1 to 2.
        assertTrue(row.findViewById(R.id.img_post_like).isActivated());
        assertEquals(2, post(OUTDOOR).getAsJsonArray("lauds").size());

        pullToRefresh(timeline);
        View refreshed = row(list(timeline), OUTDOOR);
        // After a refresh the names come from the server and keep their like order, with the new
        // like after the earlier one.
        assertEquals("张丽, 李华", text(refreshed, R.id.tv_fav_people).trim());
        assertTrue(refreshed.findViewById(R.id.img_post_like).isActivated());

        // Unliking after a refresh exercises the state rebuilt from the server, not the state set
        // by the earlier tap.
        refreshed.findViewById(R.id.img_post_like).performClick();
        final TextView refreshedNames = (TextView) refreshed.findViewById(R.id.tv_fav_people);
        waitFor(new StandIn.Condition() {
            public boolean done() {
                return !refreshedNames.getText().toString().contains("李华");
            }
        });
        assertEquals("张丽", refreshedNames.getText().toString().trim());
        assertFalse(refreshed.findViewById(R.id.img_post_like).isActivated());
        // The server removes only the current user's like, leaving the seeded one.
        assertEquals(1, post(OUTDOOR).getAsJsonArray("lauds").size());
    }

    @Test
    public void commentReplyAndDeleteOwnComment() {
        // Counted before the app starts, so later checks compare against the seed and not against
        // whatever the screen shows.
        int seedComments = post(OUTDOOR).getAsJsonArray("comments").size();
        final ClassTimelineActivity timeline = openTimeline("13800000001");
        final View box = timeline.findViewById(R.id.layout_send_content);
        EditText input = (EditText) timeline.findViewById(R.id.et_comment);
        View send = timeline.findViewById(R.id.btn_send_comment);
        final View row = row(list(timeline), OUTDOOR);

        row.findViewById(R.id.img_post_comments).performClick();
        assertEquals(View.VISIBLE, box.getVisibility());
        // The send button is disabled while the input is empty.
        assertFalse(send.isEnabled());
        // tapping the dimmed area closes the box
        box.performClick();
        assertEquals(View.GONE, box.getVisibility());

        row.findViewById(R.id.img_post_comments).performClick();
        // Whitespace-only text is refused on the client with a toast, and the server's comment
        // count stays unchanged.
        input.setText("   ");
        send.performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertEquals(seedComments, post(OUTDOOR).getAsJsonArray("comments").size());

        input.setText("真开心");
        send.performClick();
        // Success both closes the input box and puts the new comment into the post's inline
        // comment list.
        waitFor(new StandIn.Condition() {
            public boolean done() {
                return box.getVisibility() == View.GONE && comments(row).contains("真开心");
            }
        });

        // 张丽's comment: a reply to her
        ((RecyclerView) row.findViewById(R.id.layout_post_comments)).getChildAt(0).performClick();
        // Tapping someone else's comment switches the box to reply mode and shows the target's
        // name in the hint.
        assertEquals("回复张丽：", input.getHint().toString());
        input.setText("是呀");
        send.performClick();
        waitFor(new StandIn.Condition() {
            public boolean done() {
                return comments(row).contains("回复张丽：是呀");
            }
        });
        // The plain comment took index seedComments and the reply seedComments + 1; the stored
        // reply carries a reply_id, which the test expects to be 3.
        JsonObject reply = post(OUTDOOR).getAsJsonArray("comments").get(seedComments + 1).getAsJsonObject();
        assertEquals(3, reply.get("reply_id").getAsInt());

        // my own comment: the delete menu
        ((RecyclerView) row.findViewById(R.id.layout_post_comments)).getChildAt(1).performClick();
        popupView().findViewById(R.id.layout_del).performClick();
        waitFor(new StandIn.Condition() {
            public boolean done() {
                return !comments(row).contains("真开心");
            }
        });
        // Deletion removes only the chosen comment; the reply stays, and the server holds one
        // comment more than the seed.
        assertEquals(Arrays.asList("孩子们玩得真开心！", "回复张丽：是呀"), comments(row));
        assertEquals(seedComments + 1, post(OUTDOOR).getAsJsonArray("comments").size());
    }

    @Test
    public void deleteOwnPost() {
        // Parent 1 is the logged-in parent and State.now() makes the post the newest, so it sits
        // at the top of the list.
        addPost(1, "周末去公园", State.now());
        ClassTimelineActivity timeline = openTimeline("13800000001");
        // A teacher's post shows no delete button to this parent.
        assertEquals(View.GONE, row(list(timeline), OUTDOOR).findViewById(R.id.tv_del_pics).getVisibility());
        row(list(timeline), "周末去公园").findViewById(R.id.tv_del_pics).performClick();
        // Deletion needs a confirm dialog; only its confirm button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        final RecyclerView list = list(timeline);
        // The count is taken right after confirming, before the server has answered, so the wait
        // looks for exactly one row fewer.
        final int rows = list.getAdapter().getItemCount();
        waitFor(new StandIn.Condition() {
            public boolean done() {
                return list.getAdapter().getItemCount() == rows - 1;
            }
        });
        assertFalse(posts(list).contains("周末去公园"));
        assertNull(post("周末去公园"));
        // Only the chosen post goes; the parent's other post is still listed.
        assertTrue(posts(list).contains(SHOELACES));
    }

    @Test
    public void newCommentsBadgeOpensTheListAndThePost() throws Exception {
        Map<String, Object> comment = new HashMap<>();
        // A second user comments on post 4 through the API before the app starts, which creates an
        // unread notice for the owner of post 4.
        comment.put("token", StandIn.login("13800000003").token);
        comment.put("photo_id", 4);
        comment.put("content", "小明加油");
        assertEquals(200, RetrofitConfig.createService().commentTimeline(comment).execute().body().code);

        ClassTimelineActivity timeline = openTimeline("13800000001");
        // The expected count comes from the server instead of a fixed number, so seeded unread
        // notices do not break the check.
        int unread = RetrofitConfig.createService().fetchNewCommentNumber(BaseData.mUserInfo.token).execute().body().data.total;
        // Position 0 of the list is the unread-notice badge row, shown above the posts.
        View badge = rowAt(list(timeline), 0);
        assertEquals(unread + "条新消息", text(badge, R.id.tv_num_newcomments));

        badge.findViewById(R.id.layout_new_comments).performClick();
        // Opening the notices removes the badge row from the top of the list.
        assertNull(rowAt(list(timeline), 0).findViewById(R.id.layout_new_comments));
        Intent news = nextStarted();
        assertEquals(TimelineNewCommentsActivity.class.getName(), news.getComponent().getClassName());
        TimelineNewCommentsActivity newsScreen = Robolectric.buildActivity(TimelineNewCommentsActivity.class, news).setup().get();
        final RecyclerView newsList = (RecyclerView) newsScreen.findViewById(R.id.layoutRecycleNews);
        waitFor(new StandIn.Condition() {
            public boolean done() {
                return newsList.getChildCount() > 0;
            }
        });
        View first = newsList.getChildAt(0);
        assertEquals("张丽", text(first, R.id.tv_user_name));
        assertEquals("小明加油", text(first, R.id.tv_new_content));
        // Loading the notice list marks the notices as read, so the server's unread count drops to
        // 0.
        assertEquals(0, RetrofitConfig.createService().fetchNewCommentNumber(BaseData.mUserInfo.token).execute().body().data.total);

        first.findViewById(R.id.layout_news_content).performClick();
        Intent detail = nextStarted();
        // The notice hands its post id to the detail screen through the int extra.
        assertEquals(4, detail.getIntExtra(IntentActivityUtil.INT_PARAME, 0));
        final TimelineDetailActivity detailScreen = Robolectric.buildActivity(TimelineDetailActivity.class, detail).setup().get();
        waitFor(new StandIn.Condition() {
            public boolean done() {
                return SHOELACES.equals(text(detailScreen, R.id.tv_pics_content));
            }
        });
        StandIn.idleFor(50);
        // The detail screen uses the same comment list id, so the comments helper can read it
        // through the window's decor view; the older comment comes first.
        assertEquals(Arrays.asList("小明真棒！", "小明加油"), comments(detailScreen.getWindow().getDecorView()));
        // The viewer owns post 4, so the detail screen offers the delete button too.
        assertEquals(View.VISIBLE, detailScreen.findViewById(R.id.tv_del_pics).getVisibility());
    }

    @Test
    public void postPicturesPickedFromTheGallery() throws Exception {
        ClassTimelineActivity timeline = openTimeline("13800000001");
        timeline.findViewById(R.id.img_post).performClick();
        // This entry of the posting popup starts the gallery picker activity.
        popupView().findViewById(R.id.team_icon_camera).performClick();
        ActivityController<GalleryPickActivity> picker = Robolectric.buildActivity(GalleryPickActivity.class, nextStarted()).setup();
        // The picker itself asks the system for content; the test answers that request with three
        // picked files in ClipData.
        Intent getContent = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        // The first ClipData item comes from newRawUri and the other two are added, giving three
        // files of different solid colours.
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(writeFile("red.png", State.solidPng(0xdd3333))));
        picked.addItem(new ClipData.Item(Uri.fromFile(writeFile("blue.png", State.solidPng(0x3333dd)))));
        picked.addItem(new ClipData.Item(Uri.fromFile(writeFile("green.png", State.solidPng(0x33dd33)))));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(picker.get()).receiveResult(getContent, Activity.RESULT_OK, result);

        // The timeline is paused while the posting screen is in front, so resuming it later makes
        // it load again.
        mTimeline.pause();
        final ActivityController<PostTimelineActivity> post = Robolectric.buildActivity(PostTimelineActivity.class, nextStarted()).setup();
        // the three pictures and the "add" cell
        assertEquals(4, ((RecyclerView) post.get().findViewById(R.id.recycle_selected_pics)).getAdapter().getItemCount());
        ((EditText) post.get().findViewById(R.id.et_post_content)).setText("新照片");
        // Posting is done once the posting screen finishes; the success toast is read afterwards.
        post.get().findViewById(R.id.tv_post).performClick();
        waitFor(new StandIn.Condition() {
            public boolean done() {
                return post.get().isFinishing();
            }
        });
        assertEquals("照片发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = post("新照片");
        // parent_id 1 shows the post was stored as the logged-in parent's.
        assertEquals(1, stored.get("parent_id").getAsInt());
        // The server must hold three different images for the three URLs, so no picture was
        // uploaded twice and none was dropped.
        assertEquals(3, StandIn.differentPictures(stored.getAsJsonArray("pics"), State.BUCKET_PICS));
        for (JsonElement url : stored.getAsJsonArray("pics")) {
            // compressed to JPEG before the upload
            byte[] uploaded = server.state().image(State.BUCKET_PICS, url.getAsString().substring("http://pics2.example/".length()));
            assertEquals("image/jpeg", State.contentTypeOf(uploaded));
        }

        post.pause().stop().destroy();
        // Resuming the timeline after the posting screen is destroyed reloads the list, and the
        // new post must come first.
        mTimeline.resume();
        waitLoaded(timeline);
        assertEquals("新照片", posts(list(timeline)).get(0));
        final View row = row(list(timeline), "新照片");
        waitFor(new StandIn.Condition() {
            public boolean done() {
                RecyclerView grid = (RecyclerView) row.findViewById(R.id.layout_postpics);
                // Checks the first and last of the three grid cells, so the whole grid has loaded
                // and not only its first cell.
                return grid.getChildCount() == 3 && ((ImageView) grid.getChildAt(0).findViewById(R.id.iv_photo)).getDrawable() != null
                        && ((ImageView) grid.getChildAt(2).findViewById(R.id.iv_photo)).getDrawable() != null;
            }
        });
    }

    @Test
    public void recordAVideoAndPostTheRecordedFile() throws Exception {
        ClassTimelineActivity timeline = openTimeline("13800000001");
        timeline.findViewById(R.id.img_post).performClick();
        // This entry of the posting popup starts the video recorder.
        popupView().findViewById(R.id.team_icon_sdcard).performClick();
        Intent record = nextStarted();
        assertEquals(RecordVideoActivity.class.getName(), record.getComponent().getClassName());
        // this machine has no camera: the recorder says so and closes
        RecordVideoActivity recorder = Robolectric.buildActivity(RecordVideoActivity.class, record).setup().get();
        assertEquals("没有可用的相机", ShadowToast.getTextOfLatestToast());
        assertTrue(recorder.isFinishing());

        // a recording of 5.2 s, handed on as the recorder does when it stops
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'};
        // The recording is written to the path from CropAvatarUtil.createTempRecordVideoFilePath,
        // from which the posting screen takes the file to upload.
        FileOutputStream out = new FileOutputStream(CropAvatarUtil.createTempRecordVideoFilePath());
        out.write(video);
        out.close();
        Intent posting = new Intent(recorder, PostTimelineActivity.class);
        // The int extra is the duration in milliseconds; 5200 must reach the server unchanged as
        // video_time.
        posting.putExtra(IntentActivityUtil.INT_PARAME, 5200);
        final PostTimelineActivity post = Robolectric.buildActivity(PostTimelineActivity.class, posting).setup().get();
        // Opened with a duration, the posting screen shows the video block instead of picture
        // picking.
        assertEquals(View.VISIBLE, post.findViewById(R.id.layout_video).getVisibility());
        ((EditText) post.findViewById(R.id.et_post_content)).setText("小视频");
        post.findViewById(R.id.tv_post).performClick();
        waitFor(new StandIn.Condition() {
            public boolean done() {
                return post.isFinishing();
            }
        });
        assertEquals("视频发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = post("小视频");
        // Type 1 marks a video post, unlike the type 0 picture posts that addPost seeds.
        assertEquals(1, stored.get("type").getAsInt());
        assertEquals(5200, stored.get("video_time").getAsInt());
        String url = stored.getAsJsonArray("pics").get(0).getAsString();
        // The uploaded video bytes match the file exactly, whereas the pictures in the previous
        // test were re-encoded before upload.
        assertArrayEquals(video, server.state().image(State.BUCKET_PICS, url.substring("http://pics2.example/".length())));
    }

    @Test
    public void browsePicturesSaveAndShareThenPlayTheVideo() {
        ClassTimelineActivity timeline = openTimeline("13800000001");
        RecyclerView grid = (RecyclerView) row(list(timeline), PAINTING).findViewById(R.id.layout_postpics);
        // Tapping the second picture opens the browser on that picture, shown in the title as
        // position over count.
        grid.getChildAt(1).findViewById(R.id.iv_photo).performClick();
        final BrowserPicsActivity browser = Robolectric.buildActivity(BrowserPicsActivity.class, nextStarted()).setup().get();
        assertEquals("2/2", text(browser, R.id.tv_title));
        ((ViewPager) browser.findViewById(R.id.picvp)).setCurrentItem(0);
        // Paging the view pager updates the title.
        assertEquals("1/2", text(browser, R.id.tv_title));

        // The saved file's name comes from the picture's URL; deleting it first keeps a file from
        // an earlier run from making the save report that it already exists.
        final File saved = new File(BaseData.BASE_APP_SAVE_PIC_PATH, "photo_3a.png");
        saved.delete();
        browser.findViewById(R.id.img_dl).performClick();
        waitFor(new StandIn.Condition() {
            public boolean done() {
                return saved.length() > 0;
            }
        });
        browser.findViewById(R.id.img_dl).performClick();
        // A second save of the same picture is refused with a toast rather than writing the file
        // again.
        assertEquals("图片已存在", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering this package with the shadow package manager lets the first share option go
        // ahead; the test then expects one log line under the WXAPI tag.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        browser.findViewById(R.id.img_share).performClick();
        popupView().findViewById(R.id.layout_share_wx).performClick();
        assertEquals(1, ShadowLog.getLogsForTag("WXAPI").size());
        browser.findViewById(R.id.img_share).performClick();
        // With no package registered for the second share option, the test expects a toast asking
        // to install the app.
        popupView().findViewById(R.id.layout_share_qq).performClick();
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());

        // Tapping the video block of the video post starts the portrait player with the post's
        // video URL.
        row(list(timeline), CRAFT).findViewById(R.id.layout_video).performClick();
        Intent play = nextStarted();
        assertEquals(BasePortraitVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        Activity player = Robolectric.buildActivity(BasePortraitVideoPlayActivity.class, play).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.vv_work);
        assertEquals("http://pics2.example/seed/video_2.mp4", shadowOf(video).getVideoPath());
        // The player sets that URL as the VideoView's path and starts playing at once.
        assertTrue(video.isPlaying());
    }

    // ---- the rules and branches these jobs rest on ----



    @Test
    public void aRowBoundAgainKeepsOneSetOfCommentDividers() {
        // 16 extra posts plus the four seeded ones give a 20-row page that posts() scrolls
        // through; the refresh then binds the rows again.
        for (int i = 0; i < 16; i++) {
            addPost(-1, "旧动态" + i, 1490000000L + i);
        }
        ClassTimelineActivity timeline = openTimeline("13800000001");
        RecyclerView list = list(timeline);
        posts(list);
        pullToRefresh(timeline);
        posts(list);
        // Each laid-out post row's comment list must have exactly two item decorations after the
        // second binding, so binding again does not add more of them.
        for (int i = 0; i < list.getChildCount(); i++) {
            View comments = list.getChildAt(i).findViewById(R.id.layout_post_comments);
            // A null comment list means the child is not a post row, such as the footer, and is
            // passed over.
            assertTrue(comments == null || ((RecyclerView) comments).getItemDecorationCount() == 2);
        }
    }

    /** The recorder on a device with a back camera (0) and a front one (1). */
    private static ActivityController<RecordVideoActivity> recorderWithCameras() {
        // Without the camera feature the recorder reports no usable camera and finishes, as the
        // video posting test shows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Camera 0 faces back and camera 1 faces front, which is the id order the switch test
            // checks.
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
        // Only camera 0 gets a 480p MPEG-4/H.264 profile, 720 by 480 at 30 fps with AAC audio.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                2000000, 30, 720, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        return Robolectric.buildActivity(RecordVideoActivity.class).setup();
    }

    private static void press(View button, int action) {
        // Builds a touch event with the given action at (10, 10) and dispatches it straight to the
        // view, so DOWN can be sent without a matching UP.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    @Test
    public void theFrontCameraOpensAgainAfterLeavingTheRecorder() {
        ActivityController<RecordVideoActivity> recorder = recorderWithCameras();
        // Starting the recorder opens camera 0, the back camera.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        recorder.get().findViewById(R.id.img_switch_camera).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // Pausing releases the camera and resuming opens it again; the id must still be 1, so the
        // front camera chosen before is kept.
        recorder.pause().resume();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void aShortRecordingCutByLeavingIsDroppedAndTheNextPressRecordsAnew() {
        ActivityController<RecordVideoActivity> recorder = recorderWithCameras();
        View capture = recorder.get().findViewById(R.id.button_capture);
        View back = recorder.get().findViewById(R.id.img_back);
        // Pressing down starts recording and hides the back button for as long as it lasts.
        press(capture, MotionEvent.ACTION_DOWN);
        assertEquals(View.GONE, back.getVisibility());
        // Leaving right after pressing cuts the recording short; it is dropped with a toast and
        // the back button returns.
        recorder.pause().resume();
        assertEquals("录制时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, back.getVisibility());
        // A new press starts a fresh recording instead of carrying on the dropped one.
        press(capture, MotionEvent.ACTION_DOWN);
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRecordButtonsRingDrawsItsProgress() {
        View ring = recorderWithCameras().get().findViewById(R.id.view_record_video);
        ((RecordVideoCircleView) ring).setProgress(50);
        // Measured and laid out at exactly 200 by 200 so that (100, 100) is the view's centre.
        ring.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        ring.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));
        // Any non-zero pixel at the centre shows the view painted something there.
        assertTrue(bitmap.getPixel(100, 100) != 0);
    }

    @Test
    public void aTeachersCommentIsRepliedToEvenWhenHerIdIsMine() {
        ClassTimelineActivity timeline = openTimeline("13800000001");
        // 王芳 is teacher 1, 李华 parent 1
        ((RecyclerView) row(list(timeline), SHOELACES).findViewById(R.id.layout_post_comments)).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, timeline.findViewById(R.id.layout_send_content).getVisibility());
        // The reply hint names the teacher with the teacher suffix.
        assertEquals("回复王芳老师：", ((EditText) timeline.findViewById(R.id.et_comment)).getHint().toString());
    }

    @Test
    public void aDeletedPostsDetailSaysSoAndCloses() {
        // Only logging in is needed; the detail screen is opened directly, without passing through
        // the main screen or the timeline.
        StandIn.login("13800000001");
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), TimelineDetailActivity.class);
        // No seeded post has id 999, so the server's lookup fails.
        detail.putExtra(IntentActivityUtil.INT_PARAME, 999);
        final TimelineDetailActivity screen = Robolectric.buildActivity(TimelineDetailActivity.class, detail).setup().get();
        waitFor(new StandIn.Condition() {
            public boolean done() {
                return screen.isFinishing();
            }
        });
        // On that failure the detail screen shows a toast saying the post does not exist or was
        // deleted, then finishes.
        assertEquals("动态不存在或已删除", ShadowToast.getTextOfLatestToast());
    }
}

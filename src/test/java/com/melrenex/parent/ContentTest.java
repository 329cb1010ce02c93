/*
 * Robolectric tests that drive the parent app's content screens against the StandIn server: a test
 * logs the seeded parent in, builds the home screen, taps a tile and builds the screen from the
 * intent the tap started. Helpers share one queue of started intents, read through nextStarted, so
 * each check takes intents in the order the app started them. The list helpers poll the looper
 * until the screen's adapter has loaded and then lay the list out, so row holders exist before
 * rows are read or tapped. Tests change the server's state areas or routes before a screen is set
 * up, because screens fetch their list when created. The push tests hand an opened-notification
 * intent straight to PushReceiver after clearing the app's in-memory user.
 */
package com.melrenex.parent;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.melrenex.StandIn;
import com.melrenex.common.activity.BaseVideoPlayActivity;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.SPUtil;
import com.melrenex.common.web.BaseActionJs;
import com.melrenex.parent.activity.BabyVIPActivity;
import com.melrenex.parent.activity.BrowserPicsActivity;
import com.melrenex.parent.activity.LoginActivity;
import com.melrenex.parent.activity.MainActivity;
import com.melrenex.parent.activity.ParentCourseActivity;
import com.melrenex.parent.activity.PoetActivity;
import com.melrenex.parent.activity.PoetDetailActivity;
import com.melrenex.parent.activity.SchoolRecipeActivity;
import com.melrenex.parent.activity.StoryActivity;
import com.melrenex.parent.activity.WebviewActivity;
import com.melrenex.parent.push.PushReceiver;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.Events;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import stubserver.StandInServer;

import static com.melrenex.StandIn.nextStarted;
import static com.melrenex.StandIn.tap;
import static com.melrenex.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Poems, stories, parent courses, school recipes, the in-app web page, and these opened from a push. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    @Before
    public void setUp() {
        // Starts StandIn before each test; the tests then change its server state and routes in
        // place.
        StandIn.start();
    }

    /**
     * Takes the next started intent and fails unless its component is the given class, compared by
     * fully qualified name; the intent is returned so the caller can build that activity from it.
     */
    private static Intent started(Class<? extends Activity> screen) {
        Intent next = nextStarted();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Home of 李华 (child 李小明, class 大一班, grade 3, not VIP): taps the tile; the intent of the screen it starts. */
    private static Intent tapOnHome(int tile, Class<? extends Activity> screen) {
        // Logs in the seeded account by its phone number before Home is built, so Home opens for
        // that parent.
        StandIn.login("13800000001");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home can start activities while it is set up; draining the queue until nextStarted gives
        // null makes the intent checked after the tap the tap's own.
        while (nextStarted() != null) {
            // drop what Home started before the tap
        }
        tap(home.findViewById(tile));
        return started(screen);
    }

    /**
     * tapOnHome plus building and setting up the started screen, so a test gets the live activity
     * in one call.
     */
    private static <T extends Activity> T fromHome(int tile, Class<T> screen) {
        return Robolectric.buildActivity(screen, tapOnHome(tile, screen)).setup().get();
    }

    /**
     * Lists load asynchronously: this polls until the adapter exists and has at least one item,
     * and fails the test if that never happens.
     */
    private static RecyclerView filled(Activity activity, int id) {
        final RecyclerView list = (RecyclerView) activity.findViewById(id);
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        }));
        // An unbounded measure and then a 1080x8000 frame: the tall frame lets the list bind
        // holders far down, such as row 6 of the course list.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /**
     * Gives a NullPointerException if no holder is bound at the position, so it is called only
     * after filled or a fresh layout.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Looks in the most recently shown dialog, whichever screen showed it.
     */
    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static String dialogText(int id) {
        return ((TextView) dialogView(id)).getText().toString();
    }

    /**
     * Registers the package with the shadow package manager so code checking for an installed app
     * finds it; used before sharing to that app.
     */
    private static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void poemsOpenTheFreeOnesAndAskForVipForTheRest() {
        PoetActivity poems = fromHome(R.id.layout_student_poet, PoetActivity.class);
        RecyclerView list = filled(poems, R.id.recycle_data);
        // five released poems of grade 3 and next week's one as a notice
        assertEquals(6, list.getAdapter().getItemCount());
        // Row 1 carries the free label, the last row's label ends in the update-day suffix, and
        // the open-VIP bar is visible for this non-member account.
        assertEquals("免费", text(row(list, 1), R.id.tv_poet_update));
        assertTrue(text(row(list, 5), R.id.tv_poet_update).endsWith("日更新"));
        assertEquals(View.VISIBLE, poems.findViewById(R.id.layout_open_vip).getVisibility());

        // Row 2 is locked for a non-member: the tap shows the members-only dialog and starts
        // nothing, and the open-VIP button on the screen itself then starts the VIP screen.
        tap(row(list, 2).findViewById(R.id.layout_container));
        assertEquals("该功能仅对会员开放，是否开通？", dialogText(R.id.tv_vip_hint));
        tap(poems.findViewById(R.id.tv_open_vip));
        started(BabyVIPActivity.class);

        // Row 0 is free: the tap starts the detail, built here from that intent; its own list
        // holds two items.
        tap(row(list, 0).findViewById(R.id.layout_container));
        final PoetDetailActivity poem = Robolectric.buildActivity(PoetDetailActivity.class, started(PoetDetailActivity.class)).setup().get();
        assertEquals("咏鹅", text(poem, R.id.tv_poet_title));
        assertEquals(2, ((RecyclerView) poem.findViewById(R.id.recycle_data)).getAdapter().getItemCount());
        tap(poem.findViewById(R.id.img_play));
        // Wi-Fi only (the default) on a mobile network: the app asks first
        tap(dialogView(R.id.tv_keepon));
        // The video address is set after an asynchronous step, so the test polls until the shadow
        // reports one, then checks it is the poem's video file followed by an e query parameter.
        final VideoView video = (VideoView) poem.findViewById(R.id.video_poet);
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return shadowOf(video).getVideoURIString() != null;
            }
        }));
        assertTrue(shadowOf(video).getVideoURIString().startsWith("http://pics2.example/video/poem_1.mp4?e="));
    }

    /** The server drops the list's first entry, then a push reaches the open screen: it shows the server's list. */
    private static <T extends Activity> void aPushToTheOpenListShowsTheNewList(int tile, Class<T> screen, String area,
                                                                            int titleId, String newFirst) {
        // The opening intent is kept so it can be delivered again later as the push.
        Intent open = tapOnHome(tile, screen);
        org.robolectric.android.controller.ActivityController<T> opened = Robolectric.buildActivity(screen, open).setup();
        final RecyclerView list = filled(opened.get(), R.id.recycle_data);
        assertEquals(6, list.getAdapter().getItemCount());

        // Removes the first of the six entries directly in server state; the open screen still
        // shows six until it fetches again.
        StandIn.server.state().area(area).remove(0);
        // newIntent hands the same intent to the running activity, as a push tap on an open screen
        // does; the count falling to five shows it fetched the list again.
        opened.newIntent(open);
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return list.getAdapter().getItemCount() == 5;
            }
        }));
        // Lays out again after the count changes so row 0 is bound to the new first entry.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 8000);
        assertEquals(newFirst, text(row(list, 0), titleId));
        // the release point is worked out from the new list alone: the coming entry stays shut
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        tap(row(list, 4).findViewById(R.id.layout_container));
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertNull(nextStarted());
    }

    @Test
    public void aPoemPushToTheOpenListShowsTheNewList() {
        // The helper is shared by poems and stories; only the area name, the title view and the
        // expected new first title differ.
        aPushToTheOpenListShowsTheNewList(R.id.layout_student_poet, PoetActivity.class, "poems", R.id.tv_poet_title, "静夜思");
    }

    @Test
    public void aStoryPushToTheOpenListShowsTheNewList() {
        aPushToTheOpenListShowsTheNewList(R.id.layout_student_story, StoryActivity.class, "stories", R.id.tv_story_title, "龟兔赛跑");
    }

    /** Only two entries are out, the third is coming: the row of the second, rebound to the third, shows the lock. */
    private static void aRowOfTheLastOpenEntryShowsTheLockWhenReused(int tile, Class<? extends Activity> screen, String area,
                                                                     int lockId) {
        // Removing index 2 three times deletes the third to fifth of six entries, leaving the two
        // released ones and the coming one: three rows.
        JsonArray entries = StandIn.server.state().area(area);
        for (int i = 0; i < 3; i++) {
            entries.remove(2);
        }
        RecyclerView list = filled(fromHome(tile, screen), R.id.recycle_data);
        assertEquals(3, list.getAdapter().getItemCount());
        // The holder at position 1 shows the play icon; binding that same holder to position 2,
        // the coming entry, must switch it to the lock, so a reused row cannot keep the icon of
        // its earlier entry.
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals(R.drawable.icon_story_play, imageOf(second.itemView, lockId));
        list.getAdapter().bindViewHolder(second, 2);
        assertEquals(R.drawable.icon_story_lock, imageOf(second.itemView, lockId));
    }

    /**
     * Reads the resource id the ImageView's drawable was created from, via the drawable's shadow,
     * so icons compare as ids rather than bitmaps.
     */
    private static int imageOf(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aPoemRowOfTheLastOpenEntryShowsTheLockWhenReused() {
        aRowOfTheLastOpenEntryShowsTheLockWhenReused(R.id.layout_student_poet, PoetActivity.class, "poems", R.id.tv_poet_lock);
    }

    @Test
    public void aStoryRowOfTheLastOpenEntryShowsTheLockWhenReused() {
        aRowOfTheLastOpenEntryShowsTheLockWhenReused(R.id.layout_student_story, StoryActivity.class, "stories", R.id.tv_story_lock);
    }

    @Test
    public void aDashLineDrawnAgainDrawsTheSameLine() {
        RecyclerView list = filled(fromHome(R.id.layout_student_poet, PoetActivity.class), R.id.recycle_data);
        // Takes the first child of row 3's dash background, the view that draws the dashed line.
        View line = ((ViewGroup) row(list, 3).findViewById(R.id.layout_dash_bg)).getChildAt(0);
        // Both draws go to one canvas so the shadow records one path per draw; index 1 is the
        // second draw's path.
        Canvas canvas = new Canvas();
        line.draw(canvas);
        line.draw(canvas);
        // a plain stretch: one move and one line, however often it is drawn
        assertEquals(2, shadowOf(shadowOf(canvas).getDrawnPath(1)).getPoints().size());
    }

    /** The list could not be had; a payment made meanwhile refreshes the open screens without a list. */
    @Test
    public void aPaymentAfterAFailedListFetchKeepsTheScreensOpen() {
        // A route that fails every request with status 500 and the given message; it is set only
        // for the poem and story list endpoints.
        StandInServer.Route broken = new StandInServer.Route() {
            public Object answer(StandInServer.Req req) throws StandInServer.Fail {
                throw new StandInServer.Fail(500, "服务器错误");
            }
        };
        StandIn.server.route("Ppoem/lists", broken);
        StandIn.server.route("Pstory/lists", broken);
        // Each screen is opened through its own tapOnHome and kept as a controller so it can be
        // paused and resumed later.
        org.robolectric.android.controller.ActivityController<PoetActivity> poems =
                Robolectric.buildActivity(PoetActivity.class, tapOnHome(R.id.layout_student_poet, PoetActivity.class)).setup();
        org.robolectric.android.controller.ActivityController<StoryActivity> stories =
                Robolectric.buildActivity(StoryActivity.class, tapOnHome(R.id.layout_student_story, StoryActivity.class)).setup();
        // The fetch failure surfaces as a toast with the server's message.
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return ShadowToast.showedToast("服务器错误");
            }
        }));

        // Posts the payment event on the default bus, then pauses and resumes each screen so
        // whatever refresh follows runs with no list loaded; neither screen may finish.
        EventBus.getDefault().post(new Events.BabyVIPPayedEvent());
        poems.pause().resume();
        stories.pause().resume();
        assertFalse(poems.get().isFinishing());
        assertFalse(stories.get().isFinishing());
    }

    /** The server answers success without a list: each content screen shows an empty one. */
    @Test
    public void listsAnsweredWithoutDataShowNone() {
        // A route that answers null, which the server sends as success without data.
        StandInServer.Route noList = new StandInServer.Route() {
            public Object answer(StandInServer.Req req) {
                return null;
            }
        };
        StandIn.server.route("Ppoem/lists", noList);
        StandIn.server.route("Pstory/lists", noList);
        StandIn.server.route("PparentsCourse/lists", noList);
        showsNone(fromHome(R.id.layout_student_parent_train, ParentCourseActivity.class));
        showsNone(fromHome(R.id.layout_student_poet, PoetActivity.class));
        showsNone(fromHome(R.id.layout_student_story, StoryActivity.class));
    }

    /**
     * Waits for an adapter only, not for items, then requires zero rows and the screen still open.
     */
    private static void showsNone(Activity screen) {
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycle_data);
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return list.getAdapter() != null;
            }
        }));
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void storiesPlayFullScreenOrAskForVip() {
        // With SETTING_WIFI turned off before the screen opens, a free story plays at once with no
        // network prompt, so the only dialog here is the members-only one.
        SPUtil.getInstance().setValue("SETTING_WIFI", false);
        StoryActivity stories = fromHome(R.id.layout_student_story, StoryActivity.class);
        RecyclerView list = filled(stories, R.id.recycle_data);
        assertEquals(6, list.getAdapter().getItemCount());

        // Row 3 is locked: confirming its dialog starts the VIP screen.
        tap(row(list, 3).findViewById(R.id.layout_container));
        tap(dialogView(R.id.tv_keepon));
        started(BabyVIPActivity.class);

        tap(row(list, 1).findViewById(R.id.layout_container));
        Intent play = StandIn.started(0);
        // The player is BaseVideoPlayActivity with the story's video address in STRING_PARAM,
        // followed by an e query parameter.
        assertEquals(BaseVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra(IntentActivityUtil.STRING_PARAM).startsWith("http://pics2.example/video/story_2.mp4?e="));
    }

    @Test
    public void parentCoursesPlayTheFirstTwoAndAskForVipForTheRest() {
        ParentCourseActivity courses = fromHome(R.id.layout_student_parent_train, ParentCourseActivity.class);
        RecyclerView list = filled(courses, R.id.recycle_data);
        // the grade's course and those for every grade, the last one a notice
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("幼小衔接准备", text(row(list, 3), R.id.tv_course_title));
        // Row 2's play icon is INVISIBLE, marking a locked course; tapping its video area gives
        // the members-only dialog.
        assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.img_play).getVisibility());

        tap(row(list, 2).findViewById(R.id.layout_video));
        assertEquals("该功能仅对会员开放，是否开通？", dialogText(R.id.tv_vip_hint));

        // Row 0 is free: with the default Wi-Fi-only setting the network prompt comes first, and
        // confirming it starts the player with the course's video address.
        tap(row(list, 0).findViewById(R.id.layout_video));
        tap(dialogView(R.id.tv_keepon));
        Intent play = StandIn.started(0);
        assertEquals(BaseVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra(IntentActivityUtil.STRING_PARAM).startsWith("http://pics2.example/video/course_1.mp4?e="));
    }

    @Test
    public void schoolRecipesShowThisWeeksMenuAndOpenAPicture() {
        SchoolRecipeActivity recipes = fromHome(R.id.layout_student_recipe, SchoolRecipeActivity.class);
        RecyclerView list = filled(recipes, R.id.recycler_recipe);
        // the school's menu of this week; the other class's extra and last week's are not shown
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(text(row(list, 0), R.id.tv_recipe_content).startsWith("周一：小米粥"));
        // The week label is a range of two yyyy-MM-dd dates, checked by pattern because it follows
        // the current week.
        assertTrue(text(row(list, 0), R.id.tv_recipe_week).matches("\\d{4}-\\d{2}-\\d{2} 至 \\d{4}-\\d{2}-\\d{2}"));

        // The nested picture list is measured and laid out on its own so its holders exist before
        // picture 1 is tapped.
        RecyclerView pics = (RecyclerView) row(list, 0).findViewById(R.id.recycler_pics);
        pics.measure(0, 0);
        pics.layout(0, 0, 1080, 1080);
        assertEquals(3, pics.getAdapter().getItemCount());
        tap(pics.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_photo));
        // The browser opens on the tapped picture: the pager holds all three pictures with item 1
        // current.
        BrowserPicsActivity browser = Robolectric.buildActivity(BrowserPicsActivity.class, started(BrowserPicsActivity.class)).setup().get();
        ViewPager pager = (ViewPager) browser.findViewById(R.id.picvp);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void theBridgedWebPageSendsOtherSitesToTheBrowser() {
        BabyVIPActivity vip = fromHome(R.id.layout_student_pay, BabyVIPActivity.class);
        tap(vip.findViewById(R.id.layout_feature_detail));
        Intent feature = started(WebviewActivity.class);
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, feature).setup().get();
        // webviewContent wraps a system WebView here, so the platform shadow can read its loaded
        // addresses and interfaces.
        android.webkit.WebView page = (android.webkit.WebView) web.webviewContent.getView();
        // The page's WebViewClient is called directly with another site's address: the page keeps
        // the VIP feature page, and an ACTION_VIEW intent hands the other address to a browser.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/page.html");
        assertEquals("https://app.example/static/vip_feature.html", shadowOf(page).getLastLoadedUrl());
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://other.example/page.html", browser.getDataString());

        // another site's address given at the start loads without the bridge
        feature.putExtra(IntentActivityUtil.STRING_PARAM2, "http://other.example/page.html");
        web = Robolectric.buildActivity(WebviewActivity.class, feature).setup().get();
        page = (android.webkit.WebView) web.webviewContent.getView();
        assertEquals("http://other.example/page.html", shadowOf(page).getLastLoadedUrl());
        assertNull(shadowOf(page).getJavascriptInterface("JSCall"));
    }

    @Test
    public void webPageOpensItsUrlAnswersTheBridgeAndShares() {
        BabyVIPActivity vip = fromHome(R.id.layout_student_pay, BabyVIPActivity.class);
        tap(vip.findViewById(R.id.layout_feature_detail));
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, started(WebviewActivity.class)).setup().get();
        // the X5 view runs on the system WebView when no X5 core is installed
        android.webkit.WebView page = (android.webkit.WebView) web.webviewContent.getView();
        assertEquals("https://app.example/static/vip_feature.html", shadowOf(page).getLastLoadedUrl());

        // The bridge object registered under JSCall is a BaseActionJs; calling fetchTokenOnly as
        // the page would makes the app load a javascript: address passing the logged-in user's
        // token to getTokenFromApp, after a short idle.
        BaseActionJs bridge = (BaseActionJs) shadowOf(page).getJavascriptInterface("JSCall");
        bridge.fetchTokenOnly();
        StandIn.idleFor(100);
        assertEquals("javascript:getTokenFromApp('" + CommonData.mUserInfo.token + "')", shadowOf(page).getLastLoadedUrl());

        // the page follows a link to a page it may share, then sends its description
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        // An address with is_share=1 makes the share icon visible; the description then sent
        // through the bridge becomes the share text.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://app.example/static/vip_feature.html?is_share=1");
        StandIn.idleFor(100);
        assertEquals(View.VISIBLE, web.findViewById(R.id.img_share).getVisibility());
        bridge.fetchDescription("会员专享古诗、故事和家长课堂");
        StandIn.idleFor(100);

        // Registers the share target's package so the share entry finds it installed; the share
        // library logs what it sent under its tag, and the last log entry is read.
        installApp("com.tencent.mobileqq");
        tap(web.findViewById(R.id.img_share));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_share_qq).performClick();
        String shared = ShadowLog.getLogsForTag("Tencent").get(ShadowLog.getLogsForTag("Tencent").size() - 1).msg;
        assertTrue(shared, shared.contains("会员专享古诗、故事和家长课堂"));
        // The shared link is the page's address with app_outside_foot=1 added to its query.
        assertTrue(shared, shared.contains("vip_feature.html?is_share=1&app_outside_foot=1"));
    }

    @Test
    public void comingItemsAreListedButNotPlayable() {
        StoryActivity stories = fromHome(R.id.layout_student_story, StoryActivity.class);
        RecyclerView list = filled(stories, R.id.recycle_data);
        assertTrue(text(row(list, 5), R.id.tv_story_update).endsWith("日更新"));
        // Row 5 is the coming entry: even after half a second of idling the tap has shown no
        // dialog and started nothing.
        tap(row(list, 5).findViewById(R.id.layout_container));
        StandIn.idleFor(500);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(nextStarted());
    }

    /** The app's data is gone (process restarted) while the token is kept, as after a push wakes the app. */
    private static Intent tapPushWithAppDataLost(String extras) {
        // Clears the user in both BaseData and CommonData and the current student, while stored
        // preferences keep the token.
        BaseData.mUserInfo = CommonData.mUserInfo = null;
        CommonData.mCurStudent = null;
        // Builds the notification-opened intent with the JSON extras, hands it straight to
        // PushReceiver and returns what it started.
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        push.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        new PushReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        return nextStarted();
    }

    @Test
    public void aPushWhileLoggedOutLogsInFirst() {
        StandIn.login("13800000001");
        // Type 5 for student 1 starts the course screen, which logs the stored account back in
        // before listing: the username returns and all seven rows load.
        Intent opened = tapPushWithAppDataLost("{\"type\":5,\"student_id\":1}");
        ParentCourseActivity courses = Robolectric.buildActivity(ParentCourseActivity.class, opened).setup().get();
        RecyclerView list = filled(courses, R.id.recycle_data);
        assertEquals("13800000001", CommonData.mUserInfo.username);
        assertEquals(7, list.getAdapter().getItemCount());

        // Row 2 is locked; confirming opens the VIP screen, which shows the non-member layout and
        // the student's name from the data loaded again.
        tap(row(list, 2).findViewById(R.id.layout_video));
        tap(dialogView(R.id.tv_keepon));
        final BabyVIPActivity vip = Robolectric.buildActivity(BabyVIPActivity.class, started(BabyVIPActivity.class)).setup().get();
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return vip.findViewById(R.id.layout_vip_no).getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("李小明", text(vip, R.id.tv_baby_name));
    }

    @Test
    public void aPushWithAStaleTokenSendsToLogin() {
        StandIn.login("13800000001");
        // A token the server rejects: the poem screen opened by type 4 finishes, login starts,
        // HAS_LOGIN is false (read with default true so a missing key fails) and a toast is shown.
        SPUtil.getInstance().setValue("USER_TOKEN", "stale");
        final PoetActivity poems = Robolectric.buildActivity(PoetActivity.class,
                tapPushWithAppDataLost("{\"type\":4,\"student_id\":1}")).setup().get();
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return poems.isFinishing();
            }
        }));
        started(LoginActivity.class);
        assertFalse(SPUtil.getInstance().getValue("HAS_LOGIN", true));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}

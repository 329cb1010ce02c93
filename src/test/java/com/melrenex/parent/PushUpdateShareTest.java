/*
 * Runs the parent app's push, update, share and splash-advert flows under Robolectric against a
 * local StandInServer. Before each test, setUp starts the server, keeps the Application and stores
 * SHOW_GUIDE as false. Tests then send push broadcasts, build activities and read back what was
 * started, stored, shown or logged. Push registration is read from the jpush_stand_in preferences,
 * the update from its dialogs and the installer intent, and sharing from the WXAPI and Tencent log
 * tags. File helpers at the end let a downloaded APK be compared byte for byte with the APK the
 * server serves.
 */
package com.melrenex.parent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrenex.StandIn;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.FileUtils;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.SPUtil;
import com.melrenex.parent.activity.BabyDetailActivity;
import com.melrenex.parent.activity.ClassInviteCodeActivity;
import com.melrenex.parent.activity.ClassNoticeActivity;
import com.melrenex.parent.activity.ClassTimelineActivity;
import com.melrenex.parent.activity.HWHistoryActivity;
import com.melrenex.parent.activity.LoginActivity;
import com.melrenex.parent.activity.MainActivity;
import com.melrenex.parent.activity.ParentCourseActivity;
import com.melrenex.parent.activity.PoetActivity;
import com.melrenex.parent.activity.SettingActivity;
import com.melrenex.parent.activity.SplashActivity;
import com.melrenex.parent.activity.StoryActivity;
import com.melrenex.parent.activity.WebviewActivity;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.ParentSP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import cn.jpush.android.api.JPushInterface;
import stubserver.StandInServer;

import static com.melrenex.StandIn.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push registration and messages, the app update, sharing and the splash advert. */
@RunWith(RobolectricTestRunner.class)
public class PushUpdateShareTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StandIn.start();
        app = RuntimeEnvironment.getApplication();
        // Stored before every test, so screens that read SHOW_GUIDE behave as if the guide had
        // already been seen.
        SPUtil.getInstance().setValue("SHOW_GUIDE", false);
    }

    /**
     * Preferences where this test run's JPushInterface calls leave their results; the tests read
     * its "alias" and "tags" keys.
     */
    private SharedPreferences jpush() {
        return app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
    }

    /**
     * Class name of a started intent, or null when nothing was started, so a null from nextStarted
     * passes straight through to assertNull.
     */
    private static String screen(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Sends a broadcast shaped as the push library sends it, with the app package as category so
     * the app's receiver matches it and one string extra. Idling runs the receiver; the result is
     * the next activity it started, or null if it started none.
     */
    private Intent push(String action, String key, String value) {
        Intent intent = new Intent(action);
        intent.addCategory(app.getPackageName());
        intent.putExtra(key, value);
        app.sendBroadcast(intent);
        StandIn.idleFor(0);
        return nextStarted();
    }

    private Intent tapNotification(String extras) {
        // A tapped notification carries its JSON payload under EXTRA_EXTRA.
        return push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, extras);
    }

    // ---- push registration ----

    @Test
    public void homeSetsAliasAndClassTagsAndLogoutRemovesThem() {
        StandIn.login("13800000001");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until home has saved its tag string; the alias and tags are checked only after
        // that.
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return SPUtil.getInstance().getValue(ParentSP.USER_JPUSH_TAG, null) != null;
            }
        }));
        assertEquals("parent1", jpush().getString("alias", null));
        // The tags are the class id "1" and "student_1"; they are saved joined by a comma in that
        // order.
        assertEquals(new HashSet<String>(Arrays.asList("1", "student_1")), jpush().getStringSet("tags", null));
        assertEquals("1,student_1", SPUtil.getInstance().getValue(ParentSP.USER_JPUSH_TAG, null));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_logout).performClick();
        // Confirming logout opens the login screen, sets the alias to the empty string, empties
        // the tag set and removes the saved tag value.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), screen(StandIn.started(0)));
        assertEquals("", jpush().getString("alias", null));
        assertTrue(jpush().getStringSet("tags", null).isEmpty());
        assertNull(SPUtil.getInstance().getValue(ParentSP.USER_JPUSH_TAG, null));
    }

    @Test
    public void theLoginScreenClearsAnEarlierAlias() {
        // Sets an alias and tags from an earlier session directly; just opening the login screen
        // must clear both.
        JPushInterface.setAliasAndTags(app, "parent3", new HashSet<String>(Arrays.asList("1", "student_2")), null);
        Robolectric.buildActivity(LoginActivity.class).setup();
        StandIn.idleFor(0);
        assertEquals("", jpush().getString("alias", null));
        assertTrue(jpush().getStringSet("tags", null).isEmpty());
    }

    // ---- push messages ----

    @Test
    public void pushesOpenTheirScreenWhichLogsInAndLeadsBackHome() {
        StandIn.login("13800000001");
        // A message payload is three fields joined by "###"; this one makes a notification whose
        // text carries the class name and whose tap opens the homework history for class 1.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "3###大一班###1");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The one notification this message shows is looked up under id 0.
        Notification shown = shadowOf(nm).getNotification(0);
        assertEquals("大一班布置了新作业", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HWHistoryActivity.class.getName(), screen(tap));
        assertEquals(1, tap.getIntExtra(IntentActivityUtil.INT_PARAME, 0));

        // the app's process was gone: the opened screen logs in with the saved token
        BaseData.mUserInfo = CommonData.mUserInfo = null;
        // Type 2 opens the class timeline; the title check below shows the screen loaded the user
        // again, since both user fields were cleared.
        Intent opened = tapNotification("{\"type\":2,\"class_id\":1,\"class_name\":\"大一班\"}");
        assertEquals(ClassTimelineActivity.class.getName(), screen(opened));
        Activity timeline = Robolectric.buildActivity(ClassTimelineActivity.class, opened).setup().get();
        final TextView title = (TextView) timeline.findViewById(R.id.tv_title);
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return "李小明的班级相册".equals(title.getText().toString());
            }
        }));
        // Back on a screen opened from a push starts MainActivity instead of just leaving.
        timeline.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), screen(nextStarted()));
    }

    @Test
    public void eachPushTypeOpensItsScreenWithTheClassOrStudent() {
        StandIn.login("13800000003");
        // Push types 1 to 6 map in order to these screens. Types 1–3 get class_id 1 as INT_PARAME
        // and 4–6 get student_id 5; every one carries PUSH_PARAME true. Type 7 is outside the
        // table and opens nothing.
        Class<?>[] screens = {ClassNoticeActivity.class, ClassTimelineActivity.class, HWHistoryActivity.class,
                PoetActivity.class, ParentCourseActivity.class, StoryActivity.class};
        for (int type = 1; type <= 6; type++) {
            Intent opened = tapNotification("{\"type\":" + type + ",\"class_id\":1,\"student_id\":5}");
            assertEquals(screens[type - 1].getName(), screen(opened));
            assertEquals(type <= 3 ? 1 : 5, opened.getIntExtra(IntentActivityUtil.INT_PARAME, 0));
            assertTrue(opened.getBooleanExtra(IntentActivityUtil.PUSH_PARAME, false));
        }
        assertNull(tapNotification("{\"type\":7,\"class_id\":1}"));
    }

    @Test
    public void brokenOrLoggedOutPushesOpenNothingAndAStaleTokenGoesToLogin() {
        StandIn.login("13800000001");
        // An empty or cut-off JSON payload starts nothing, and a malformed payload on a received
        // notification must not throw.
        assertNull(tapNotification(""));
        assertNull(tapNotification("{\"type\":2,"));
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "{broken");

        // With a stale saved token and no user in memory, the tap still opens the notice screen,
        // but its login fails and it moves to LoginActivity.
        SPUtil.getInstance().setValue("USER_TOKEN", "stale");
        BaseData.mUserInfo = CommonData.mUserInfo = null;
        Intent opened = tapNotification("{\"type\":1,\"class_id\":1}");
        Robolectric.buildActivity(ClassNoticeActivity.class, opened).setup();
        assertEquals(LoginActivity.class.getName(), screen(StandIn.started(0)));

        // Once HAS_LOGIN is false, a tap opens nothing at all.
        SPUtil.getInstance().setValue("HAS_LOGIN", false);
        assertNull(tapNotification("{\"type\":1,\"class_id\":1}"));
    }

    // ---- app update ----

    private Dialog splashUpdateDialog(int isUpdate) {
        // Publishes an android version 2 named 9.9.9 with the given isUpdate flag and change log.
        // The splash checks for it on start, and the helper idles until a dialog shows; the dialog
        // may be null if none appeared.
        server.publishVersion("android", 2, "9.9.9", 999, isUpdate, "修复已知问题");
        Robolectric.buildActivity(SplashActivity.class).setup();
        StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateWarnsOnMobileDataThenDownloadsTheApkAndAsksToInstall() throws Exception {
        Dialog dlg = splashUpdateDialog(0);
        // The version label is the name with " v" in front of it.
        assertEquals(" v9.9.9", ((TextView) dlg.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("修复已知问题", ((TextView) dlg.findViewById(R.id.tv_update_log)).getText().toString());
        dlg.findViewById(R.id.img_update_ok).performClick();
        // Taking the update first warns about mobile data; only that dialog's positive button
        // starts the download.
        AlertDialog warn = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.str_update_2G), shadowOf(warn).getMessage().toString());
        warn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After the download the installer is started as ACTION_VIEW with the APK MIME type, the
        // progress reads 100%, and the file at the intent's path holds exactly the served bytes.
        Intent install = StandIn.started(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("已下载100%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_progress)).getText().toString());
        File apk = new File(install.getData().getPath());
        assertArrayEquals(server.state().staticFile("/static/apk/android-2-9.9.9.apk"), read(apk));
    }

    /**
     * Server path of the APK that splashUpdateDialog publishes.
     */
    private static final String APK = "/static/apk/android-2-9.9.9.apk";

    /** Takes the offered update while its APK, whole or cut short, already lies where the app keeps it: the one installer started. */
    private File updateOver(File apk, boolean whole) throws Exception {
        // Clears recorded dialogs so the latest dialog is this run's, not one left by an earlier
        // call in the same test.
        ShadowDialog.reset();
        Dialog dlg = splashUpdateDialog(0);
        // With a file given, writes the whole served APK or its first half into it before the
        // update is taken; integer division makes 1001 bytes give 500.
        if (apk != null) {
            byte[] served = server.state().staticFile(APK);
            copy(new java.io.ByteArrayInputStream(served, 0, whole ? served.length : served.length / 2), new FileOutputStream(apk));
        }
        dlg.findViewById(R.id.img_update_ok).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = StandIn.started(0);
        // Idles for eight rounds so that any further download or installer start has time to
        // happen; none may follow the first one.
        final int[] rounds = {0};
        StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return ++rounds[0] == 8;
            }
        });
        assertNull(nextStarted());
        return new File(install.getData().getPath());
    }

    @Test
    public void anApkAlreadyThereIsInstalledOnceAndFetchedAgainWhenCutShort() throws Exception {
        // First run plants nothing and returns the path the APK was downloaded to. Second run
        // finds the whole APK there and installs that same path. Third run finds half, and
        // afterwards the file again matches the served bytes, so it was downloaded anew.
        File apk = updateOver(null, false);
        assertEquals(apk, updateOver(apk, true));
        assertArrayEquals(server.state().staticFile(APK), read(updateOver(apk, false)));
    }

    @Test
    public void aFailedUpdateDownloadGoesOnToTheLogin() {
        Dialog dlg = splashUpdateDialog(0);
        // Removing the served APK makes the download fail; the app then goes on to LoginActivity.
        server.state().putStatic(APK, null);
        dlg.findViewById(R.id.img_update_ok).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), screen(StandIn.started(500)));
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndTheSplashDeletesAnOldApk() throws Exception {
        // Creates LEBAO-1.apk under external storage; starting the splash must delete it.
        File old = new File(Environment.getExternalStorageDirectory(), "LEBAO/LEBAO-1.apk");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        Dialog dlg = splashUpdateDialog(1);
        assertFalse(old.exists());
        // A forced update hides the optional buttons and shows the must-update ones, and back
        // leaves the dialog showing.
        assertEquals(View.GONE, dlg.findViewById(R.id.layout_update_option).getVisibility());
        assertEquals(View.VISIBLE, dlg.findViewById(R.id.layout_update_must).getVisibility());
        dlg.onBackPressed();
        assertTrue(dlg.isShowing());
    }

    // ---- sharing ----

    private ClassInviteCodeActivity inviteCodeScreen() {
        // Reaches the invite-code screen as a user does: home, then the baby detail for student 1,
        // waiting for the name to load, then the QR code row.
        StandIn.login("13800000001");
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent detail = new Intent(app, BabyDetailActivity.class).putExtra(IntentActivityUtil.INT_PARAME, 1);
        final Activity baby = Robolectric.buildActivity(BabyDetailActivity.class, detail).setup().get();
        StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return "李小明".equals(((TextView) baby.findViewById(R.id.tv_name)).getText().toString());
            }
        });
        // Clears started intents, so nextStarted returns the one from the QR tap and not earlier
        // ones.
        shadowOf(app).clearNextStartedActivities();
        baby.findViewById(R.id.layout_qrcode).performClick();
        Intent invite = nextStarted();
        return Robolectric.buildActivity(ClassInviteCodeActivity.class, invite).setup().get();
    }

    /**
     * Opens the share sheet, taps a target in it, checks that the sheet closed, and idles so any
     * send runs before its logs are read.
     */
    private void share(Activity screen, int target) {
        screen.findViewById(R.id.tv_invite_other).performClick();
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(target).performClick();
        assertFalse(sheet.isShowing());
        StandIn.idleFor(0);
    }

    /**
     * Joins every message logged under a tag, one per line; the result is empty when nothing was
     * logged.
     */
    private static String logged(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void theInviteCodeIsSharedToWeChatAndQQ() {
        ClassInviteCodeActivity screen = inviteCodeScreen();
        assertEquals("DY1001", ((TextView) screen.findViewById(R.id.tv_invite_code)).getText().toString());
        // Registers both apps' packages so the share code finds them installed; the next test
        // leaves them out.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wx);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);

        share(screen, R.id.layout_share_wx);
        // The WeChat send logs scene 0 and the invite text with the code.
        assertTrue(logged("WXAPI").contains("scene 0"));
        assertTrue(logged("WXAPI").contains("加入班级，邀请码：DY1001"));
        share(screen, R.id.layout_share_qq);
        assertTrue(logged("Tencent").contains("加入班级，邀请码：DY1001"));
        // The QQ send carries the same text and the download page on BASE_HOST.
        assertTrue(logged("Tencent").contains(BaseData.BASE_HOST + "/static/download.html"));
    }

    @Test
    public void withoutWeChatOrQQNothingIsSentAndQQAsksToBeInstalled() {
        ClassInviteCodeActivity screen = inviteCodeScreen();
        // With neither package present, both logs stay empty and the latest toast asks for QQ to
        // be installed.
        share(screen, R.id.layout_share_wx);
        assertEquals("", logged("WXAPI"));
        share(screen, R.id.layout_share_qq);
        assertEquals("", logged("Tencent"));
        assertEquals(app.getString(R.string.str_install_qq), ShadowToast.getTextOfLatestToast());
    }

    // ---- splash advert ----

    @Test
    public void theDownloadedAdvertShowsWithItsSkipCountdownAndATapOpensItsLink() throws Exception {
        // The server's bg_splash entry names an advert image in the pics bucket and a link;
        // logging in and opening home makes the app queue that image with DownloadManager.
        JsonObject splash = new JsonObject();
        splash.addProperty("commendImg", "http://pics2.example/promo/spring.png");
        splash.addProperty("commendUrl", "http://app.example/static/promo.html");
        server.state().putImage(stubserver.State.BUCKET_PICS, "promo/spring.png", stubserver.State.solidPng(0xff8800));
        server.state().data.add("bg_splash", splash);
        StandIn.login("13800000001");
        Robolectric.buildActivity(MainActivity.class).setup();
        // the system downloader's part: fetch the queued picture to its destination
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Request 0 must target bgSplashPath; the test copies the request's URI into that file
        // itself, as the queued request is only recorded.
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals(FileUtils.bgSplashPath(), shadowOf(request).getDestination().getPath());
        File picture = new File(FileUtils.bgSplashPath());
        picture.getParentFile().mkdirs();
        copy(new URL(shadowOf(request).getUri().toString()).openStream(), new FileOutputStream(picture));

        final SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                // Each check also idles 100 ms, so the image load and countdown move on while the
                // wait runs.
                StandIn.idleFor(100);
                return activity.layoutPass.getVisibility() == View.VISIBLE
                        && activity.showBgType == SplashActivity.SPLASH_TYPE_COMMEND;
            }
        });
        assertEquals(View.VISIBLE, activity.layoutPass.getVisibility());
        assertNotNull(activity.imgSplash.getDrawable());
        activity.imgSplash.performClick();
        // Tapping the advert starts WebviewActivity with its link in STRING_PARAM2.
        Intent web = nextStarted();
        assertEquals(WebviewActivity.class.getName(), screen(web));
        assertEquals("http://app.example/static/promo.html", web.getStringExtra(IntentActivityUtil.STRING_PARAM2));
        // While the advert page is open, five seconds of countdown start nothing.
        StandIn.idleFor(5000);
        assertNull(nextStarted());
        // Returning from the web screen lets the splash go on to home.
        shadowOf(activity).receiveResult(web, Activity.RESULT_CANCELED, null);
        StandIn.idleFor(0);
        assertEquals(MainActivity.class.getName(), screen(nextStarted()));
        // taps while the splash closes: skip leads nowhere more, the advert still opens its link
        activity.layoutPass.performClick();
        assertNull(nextStarted());
        activity.imgSplash.performClick();
        assertEquals(WebviewActivity.class.getName(), screen(nextStarted()));
    }

    /**
     * Reads a whole file into a byte array through copy, which closes both streams.
     */
    private static byte[] read(File file) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        copy(new java.io.FileInputStream(file), out);
        return out.toByteArray();
    }

    /**
     * Copies in 4096-byte chunks until read returns no more bytes, then closes both streams; if a
     * read or write throws, neither stream is closed.
     */
    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
    }
}

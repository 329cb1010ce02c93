/*
 * Runs the older parent-app screens under Robolectric against a local StandInServer that setUp
 * starts before every test. Each test seeds server state or local files, logs in through StandIn
 * where the screen needs a user, then builds the activity. It clicks views and checks shown text,
 * toasts, started intents and result codes. The QR test writes two pictures into the app cache and
 * hands them back as picker results. The class-work test chains three screens, building each one
 * from the intent the one before it started.
 */
package com.melrenex.parent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melrenex.StandIn;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.parent.activity.BrowserClassTimelinePicsActivity;
import com.melrenex.parent.activity.ClassQrcodeActivity;
import com.melrenex.parent.activity.ClassWorkActivity;
import com.melrenex.parent.activity.MainActivity;
import com.melrenex.parent.activity.QRScanActivity;
import com.melrenex.parent.activity.WebviewSiteActivity;
import com.melrenex.parent.activity.WorkDetailActivity;
import com.melrenex.parent.activity.WorkDetailInfoActivity;
import com.melrenex.parent.pojo.StudentInfo;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import stubserver.StandInServer;
import stubserver.State;

import static com.melrenex.StandIn.text;
import static com.melrenex.parent.HomeworkTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older screens, each started by an explicit intent with the extras its code reads. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    /**
     * Server from StandIn.start; tests add homework rows to it through state().area before they
     * build screens.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // Started before each test, so every test begins from the state StandIn.start sets up.
        server = StandIn.start();
    }

    /**
     * Resolves a name inside the app cache directory, where the QR test writes the pictures it
     * later returns as file URIs.
     */
    private static File picture(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    @Test
    public void qrScanOfAClassCodePicture() throws Exception {
        // Encodes a URL whose classid query is 1 into a 240×240 QR matrix; the scanner is later
        // expected to hand back that 1.
        BitMatrix m = new QRCodeWriter().encode("http://app.example/download?classid=1", BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // Copies the matrix pixel by pixel, set modules black and unset ones white, giving
                // a picture a QR decoder can read.
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        File code = picture("class_code.png");
        ImageIO.write(img, "png", code);
        // A second PNG of one solid colour with no code in it, used first to drive the error path.
        File other = picture("not_a_code.png");
        FileOutputStream out = new FileOutputStream(other);
        out.write(State.solidPng(0x3366cc));
        out.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRScanActivity.class);
        QRScanActivity scan = Robolectric.buildActivity(QRScanActivity.class, intent).setup().get();
        // The picture button starts a picker; receiveResult answers that started intent with the
        // chosen file URI as its data.
        scan.findViewById(R.id.tv_scan_picture).performClick();
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(other)));
        // A picture without a code shows the error toast and leaves the scanner open for another
        // try.
        assertEquals(scan.getString(R.string.str_err_qrcode_img), ShadowToast.getTextOfLatestToast());
        assertTrue(!scan.isFinishing());

        // Lets three seconds of scheduler time pass before the second pick.
        StandIn.idleFor(3000);
        scan.findViewById(R.id.tv_scan_picture).performClick();
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(code)));
        // A readable code finishes the screen with RESULT_OK and the classid from the URL, 1, in
        // INT_PARAME; -1 is only the default for a missing extra.
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals(1, shadowOf(scan).getResultIntent().getIntExtra(IntentActivityUtil.INT_PARAME, -1));
    }

    @Test
    public void classQrcodeShowsTheClassAndSharesIt() throws Exception {
        StandIn.login("13800000001");
        // Needs the login first, because it reads the token from CommonData.mUserInfo; the screen
        // then gets the StudentInfo for student 1 exactly as the server returns it.
        StudentInfo child = RetrofitConfig.createService().getStudentInfo(CommonData.mUserInfo.token, 1).execute().body().data;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassQrcodeActivity.class)
                .putExtra(IntentActivityUtil.OBJECT_PARAME, child);
        ClassQrcodeActivity screen = Robolectric.buildActivity(ClassQrcodeActivity.class, intent).setup().get();
        // The class and school names shown come from the StudentInfo passed as OBJECT_PARAME.
        assertEquals("大一班", text(screen, R.id.tv_class_name));
        assertEquals("向日葵幼儿园", text(screen, R.id.tv_school_name));
        screen.findViewById(R.id.tv_invite_other).performClick();
        // A short idle lets the share popup appear before its state is checked.
        StandIn.idleFor(100);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void classWorkPagesThenDetailThenVideo() {
        // Seeds 18 homework rows for class 1, ids 200 to 217, each add_time one step older than
        // the one before so their order is fixed.
        for (int i = 0; i < 18; i++) {
            JsonObject hw = new JsonObject();
            hw.addProperty("id", 200 + i);
            hw.addProperty("class_id", 1);
            hw.addProperty("title", "认识形状" + i);
            hw.addProperty("content", "找一找圆形");
            hw.addProperty("add_time", State.now() - i);
            server.state().area("homework").add(hw);
        }
        StandIn.login("13800000001");
        // Runs the home screen's start-up with the logged-in user before the work list opens.
        Robolectric.buildActivity(MainActivity.class).setup();
        ClassWorkActivity works = Robolectric.buildActivity(ClassWorkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClassWorkActivity.class)).setup().get();
        assertEquals("李小明的作业", text(works.findViewById(R.id.layout_title), R.id.tv_title));
        // 20 rows after the first load and 22 after paging means class 1 has 22 homework items on
        // the server: the 18 seeded here plus those it already held.
        RecyclerView list = rows((RecyclerView) works.findViewById(R.id.recycle_data), 20);
        // Scrolling to the end through the activity's own listener requests the second page.
        HomeworkTest.scrollToEnd(list, works.mOnScrollListener);
        rows(list, 22);
        // Position 19 is the last row of the first page; the detail asserted below is for the
        // homework in that row.
        list.findViewHolderForAdapterPosition(19).itemView.findViewById(R.id.layout_container).performClick();
        // The intent started by the tap is fed straight into the detail screen's build, so the
        // screen reads exactly the extras the list put in.
        Intent detailIntent = StandIn.started(0);
        assertEquals(WorkDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        WorkDetailActivity detail = Robolectric.buildActivity(WorkDetailActivity.class, detailIntent).setup().get();
        assertTrue(text(detail, R.id.tv_work_title).endsWith("小小手工"));
        assertEquals("看视频，用彩纸折一只小船。", text(detail, R.id.tv_class_detail));

        // The play button starts the video screen with the homework's video URL; only the prefix
        // up to "?e=" is checked, so the rest of the query may vary.
        detail.findViewById(R.id.img_play).performClick();
        Intent info = StandIn.started(0);
        assertEquals(WorkDetailInfoActivity.class.getName(), info.getComponent().getClassName());
        assertTrue(info.getStringExtra(IntentActivityUtil.STRING_PARAM).startsWith("http://homework.example/seed/hw_2.mp4?e="));
        WorkDetailInfoActivity played = Robolectric.buildActivity(WorkDetailInfoActivity.class, info).setup().get();
        // Building the screen with that intent is enough for its VideoView to be playing.
        assertTrue(((VideoView) played.findViewById(R.id.vv_work)).isPlaying());
    }

    @Test
    public void browserPagesThroughThePictures() {
        ArrayList<String> urls = new ArrayList<>();
        urls.add("http://pics2.example/seed/photo_1.png");
        urls.add("http://pics2.example/seed/photo_3a.png");
        urls.add("http://pics2.example/seed/photo_3b.png");
        // Three URLs with start index 1, so the title reads index plus one over the count: "2/3".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserClassTimelinePicsActivity.class)
                .putStringArrayListExtra(IntentActivityUtil.STRINGARRAY_PARAM, urls)
                .putExtra(IntentActivityUtil.INT_PARAME, 1);
        BrowserClassTimelinePicsActivity browser = Robolectric.buildActivity(BrowserClassTimelinePicsActivity.class, intent).setup().get();
        View title = browser.findViewById(R.id.layout_title);
        assertEquals("2/3", text(title, R.id.tv_title));
        ((ViewPager) browser.findViewById(R.id.picvp)).setCurrentItem(2);
        assertEquals("3/3", text(title, R.id.tv_title));
    }

    @Test
    public void webviewSiteOpensTheUrlUnderItsTitle() {
        // STRING_PARAM becomes the title bar text and STRING_PARAM2 the URL loaded in the WebView.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewSiteActivity.class)
                .putExtra(IntentActivityUtil.STRING_PARAM, "育儿知识")
                .putExtra(IntentActivityUtil.STRING_PARAM2, "http://app.example/static/help.html");
        WebviewSiteActivity site = Robolectric.buildActivity(WebviewSiteActivity.class, intent).setup().get();
        assertEquals("育儿知识", text(site.findViewById(R.id.layout_title), R.id.tv_title));
        assertEquals("http://app.example/static/help.html",
                ((com.tencent.smtt.sdk.WebView) site.findViewById(R.id.webview_content)).getUrl());
    }
}

/*
 * Drives the parent app's account screens against StandInServer, which StandIn.start replaces with
 * a fresh one before each test. Each test checks both what the screens show and what the server's
 * State recorded. A screen is built with Robolectric from the Intent the previous screen started
 * (nextStarted). Replies from the network are awaited with StandIn.idleUntil, which runs the main
 * looper while the server's threads answer. Avatar steps answer the camera or gallery request and
 * the crop request as the system would: they write a PNG where the app asked and return RESULT_OK.
 * Most tests first log in through StandIn.login, so the screens find a user and a token.
 */
package com.melrenex.parent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melrenex.StandIn;
import com.melrenex.common.activity.AboutActivity;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.FileUtils;
import com.melrenex.common.utils.GlideConfiguration;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.SPUtil;
import com.melrenex.parent.activity.AddBabyActivity;
import com.melrenex.parent.activity.LoginActivity;
import com.melrenex.parent.activity.MainActivity;
import com.melrenex.parent.activity.ProfileActivity;
import com.melrenex.parent.activity.RegProfileActivity;
import com.melrenex.parent.activity.RegisterActivity;
import com.melrenex.parent.activity.SettingActivity;
import com.melrenex.parent.activity.WebviewActivity;
import com.melrenex.parent.pojo.ParentUserInfo;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.WebUrlUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import stubserver.StandInServer;
import stubserver.State;

import static com.melrenex.StandIn.nextStarted;
import static com.melrenex.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account: register, the profile step after it, my profile, settings and log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Set anew by setUp before every test.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.start();
    }

    /**
     * Returns right after the tap that requests the SMS code, without waiting for the reply. An
     * empty phone is allowed here, so the error test can start from it.
     */
    private RegisterActivity openRegister(final String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, nextStarted()).setup().get();
        View codeLayout = reg.findViewById(R.id.layout_tel_code);
        ((EditText) codeLayout.findViewById(R.id.et_content)).setText(phone);
        codeLayout.findViewById(R.id.tv_identifying_code).performClick();
        return reg;
    }

    @Test
    public void registerOpensTheProfileStep() {
        final String phone = "13800000961";
        RegisterActivity reg = openRegister(phone);
        // The server recording a code for this phone shows the SMS request reached it.
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return server.lastSmsCode(phone) != null;
            }
        }));
        // the phone edited back to 11 digits mid-countdown offers no early resend
        EditText phoneField = (EditText) reg.findViewById(R.id.et_content);
        phoneField.setText(phone.substring(1));
        phoneField.setText(phone);
        assertTrue(!reg.findViewById(R.id.tv_identifying_code).isEnabled());
        // The terms link must open WebviewActivity with the terms URL in STRING_PARAM2. That
        // screen must not finish itself at once on that intent.
        reg.findViewById(R.id.tv_terms).performClick();
        Intent terms = nextStarted();
        assertEquals(WebviewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(WebUrlUtils.getTermsUrl(), terms.getStringExtra(IntentActivityUtil.STRING_PARAM2));
        assertTrue(!Robolectric.buildActivity(WebviewActivity.class, terms).setup().get().isFinishing());

        ((EditText) reg.findViewById(R.id.et_telcode)).setText(server.lastSmsCode(phone));
        ((CheckBox) reg.findViewById(R.id.check_read)).setChecked(true);
        // Registering needs both the code the server sent and the terms box ticked. The refusal
        // test shows the unticked case.
        reg.findViewById(R.id.tv_register).performClick();
        final RegisterActivity r = reg;
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return r.isFinishing();
            }
        }));
        // After the register screen finishes, the next screen is the profile step. The server now
        // has the parent, and the token saved in preferences equals the one in memory.
        assertEquals(RegProfileActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNotNull(server.state().parentByPhone(phone));
        assertEquals(CommonData.mUserInfo.token, SPUtil.getInstance().getValue("USER_TOKEN", null));
    }

    /** Writes a real small PNG where the camera, gallery or crop would put the picture. */
    private static void writePicture(File file) throws IOException {
        // Creates the folders the app named, for example the crop output path, before the write.
        file.getParentFile().mkdirs();
        // A decodable 40×40 image with one pixel set, rather than an empty file.
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        img.setRGB(3, 3, 0xff0000);
        ImageIO.write(img, "png", file);
    }

    /** Picks the avatar (camera or gallery) and crops it, answering each screen the app starts as the system would. */
    private static void takeAvatar(Activity screen, boolean gallery) throws IOException {
        // The avatar tap opens a popup menu of camera or gallery. The latest popup window is that
        // menu.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(gallery ? R.id.team_icon_sdcard : R.id.team_icon_camera).performClick();
        // The pending request is taken from the for-result queue, so receiveResult answers that
        // same intent and its request code.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        if (gallery) {
            File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
            writePicture(picked);
            // A gallery answer carries the picked file's Uri as its data.
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        } else {
            // The camera writes to the EXTRA_OUTPUT the app supplied and returns no data, so the
            // file is put there.
            Uri out = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            writePicture(new File(out.getPath()));
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, null);
        }
        // After either answer the app starts a crop, which also writes to its own EXTRA_OUTPUT.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri cropOut = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(cropOut.getPath()));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
    }

    @Test
    public void regProfileSavesNameSexAndAvatar() throws Exception {
        StandIn.login("13800000962");
        RegProfileActivity reg = Robolectric.buildActivity(RegProfileActivity.class).setup().get();
        reg.findViewById(R.id.img_camera).performClick();
        takeAvatar(reg, true);
        ((EditText) reg.findViewById(R.id.et_name)).setText("王芳");
        ((RadioButton) reg.findViewById(R.id.radio_female)).setChecked(true);
        // ButterKnife's click guard turns back on only through the looper, after the earlier taps
        // on this screen. Without this run the save tap would be dropped.
        StandIn.idleFor(0);
        reg.findViewById(R.id.tv_save).performClick();
        final RegProfileActivity r = reg;
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return r.isFinishing();
            }
        }));
        assertEquals(AddBabyActivity.class.getName(), nextStarted().getComponent().getClassName());
        State.Parent p = server.state().parentByPhone("13800000962");
        assertEquals("王芳", p.name);
        // The female choice is stored by the server as sex 0.
        assertEquals(0, p.sex);
        assertNotNull(p.photo);
    }

    @Test
    public void profileChangesNameSexAndAvatar() throws Exception {
        StandIn.login("13800000001");
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.img_avatar).performClick();
        ProfileActivity profile =
                Robolectric.buildActivity(ProfileActivity.class, nextStarted()).setup().get();
        // Main is paused and stopped, as it would be behind the profile screen. Its later restart
        // and resume must then show the new name.
        main.pause().stop();

        profile.findViewById(R.id.layout_user_name).performClick();
        // The name tap opens a dialog. Its confirm button sets the new name.
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.ed_user_name)).setText("李小华");
        dlg.findViewById(R.id.tv_confirm).performClick();
        profile.findViewById(R.id.layout_user_sex).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.sex_user_female).performClick();
        profile.findViewById(R.id.img_avatar).performClick();
        takeAvatar(profile, false);
        // Runs the delayed messages of the avatar step. The progress dialog shown meanwhile must
        // be closed before saving.
        StandIn.idleFor(100);
        assertTrue(!profile.mProgressDialog.isShowing());
        StandIn.idleFor(0);

        profile.findViewById(R.id.tv_save).performClick();
        final ProfileActivity pr = profile;
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return pr.isFinishing();
            }
        }));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        State.Parent p = server.state().parentByPhone("13800000001");
        assertEquals("李小华", p.name);
        assertEquals(0, p.sex);
        assertNotNull(p.photo);
        // The name on the main screen is only checked after it comes back to the front.
        main.restart().resume();
        assertEquals("李小华", text(main.get(), R.id.tv_name));
    }

    private static ActivityController<MainActivity> openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static SettingActivity openSetting(MainActivity main) {
        main.findViewById(R.id.layout_student_setting).performClick();
        return Robolectric.buildActivity(SettingActivity.class, nextStarted()).setup().get();
    }

    @Test
    public void settingsSwitchClearCacheAndAbout() throws Exception {
        StandIn.login("13800000001");
        // A 2048-byte file in Glide's cache folder, so the cache size shown before clearing cannot
        // start with "0.00".
        final File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(),
                GlideConfiguration.CACHE_PATH + "cached.0");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[2048]);
        out.close();
        final SettingActivity setting = openSetting(openMain().get());

        View wifi = setting.findViewById(R.id.img_wifi_setting);
        // With no saved value the Wi-Fi switch shows on. A tap turns it off and stores false.
        assertTrue(wifi.isActivated());
        setting.findViewById(R.id.layout_setting_wifi).performClick();
        assertTrue(!wifi.isActivated());
        // The default true here means a false can only come from a stored value.
        assertTrue(!SPUtil.getInstance().getValue("SETTING_WIFI", true));

        final View clear = setting.findViewById(R.id.layout_setting_clear);
        assertTrue(!text(clear, R.id.tv_content).startsWith("0.00"));
        clear.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Clearing may finish after the confirm returns, so the test waits until the size label is
        // empty and the file is gone.
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return text(clear, R.id.tv_content).length() == 0 && !cached.exists();
            }
        }));

        // Lets the click guard turn back on before the tap on About.
        StandIn.idleFor(0);
        setting.findViewById(R.id.layout_setting_about).performClick();
        Activity about = Robolectric.buildActivity(AboutActivity.class, nextStarted()).setup().get();
        assertEquals("版本 " + BuildConfig.VERSION_NAME, text(about, R.id.tv_version));
    }

    @Test
    public void logoutGoesBackToLoginWithEveryScreenFinished() {
        StandIn.login("13800000003");
        String token = CommonData.mUserInfo.token;
        MainActivity main = openMain().get();
        // Runs delayed messages so the main screen sets its push tags. The tags are expected to be
        // non-empty before logout.
        StandIn.idleFor(100);
        SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences("jpush_stand_in", 0);
        assertTrue(!push.getStringSet("tags", null).isEmpty());
        final SettingActivity setting = openSetting(main);
        setting.findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return setting.isFinishing();
            }
        }));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Every screen the application still holds must be finishing, not just the settings
        // screen.
        for (Activity open : MainApplication.getInstance().holderActivity) {
            assertTrue(open.getClass().getSimpleName(), open.isFinishing());
        }
        assertTrue(push.getStringSet("tags", null).isEmpty());
        // A null result would read "null" after the string concatenation, so only an empty string
        // passes.
        assertEquals("", "" + FileUtils.getUserDataFromFile(RuntimeEnvironment.getApplication(), false));
        // The server must have expired the old token, seen as an expiry of 0.
        assertEquals(0, server.state().tokenExpires(token));
        // Default true, so a false shows the flag was stored on logout.
        assertTrue(!SPUtil.getInstance().getValue("HAS_LOGIN", true));
    }

    @Test
    public void theTokenTravelsOnlyOverTls() throws Exception {
        ParentUserInfo user = StandIn.login("13800000001");
        // Calls logout straight through Retrofit, outside any screen. The raw request must be
        // HTTPS, and it reaches the server through the proxy and trust store that StandIn set.
        retrofit.Response<RspData> out = RetrofitConfig.createService().logoutUser(user.token).execute();
        assertEquals(200, out.body().code);
        assertTrue(out.raw().request().isHttps());
    }

    /**
     * Waits, for at most idleUntil's limit, until the error shows with text other than before, so
     * an earlier message is not mistaken for the new one. Returns "" when the error never shows.
     */
    private static String regError(final RegisterActivity reg, final String before) {
        final TextView error = (TextView) reg.findViewById(R.id.tv_reg_error);
        StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return error.getVisibility() == View.VISIBLE && !error.getText().toString().equals(before);
            }
        });
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : "";
    }

    @Test
    public void registerRefusesEmptyFieldsRegisteredPhonesAndWrongCodes() {
        RegisterActivity reg = openRegister("");
        assertEquals(reg.getString(R.string.input_your_phone), regError(reg, ""));

        // This phone is already a parent on the server, and other tests log in with it, so asking
        // for a code is refused with the server's text.
        reg = openRegister("13800000001");
        assertEquals("该手机号已注册，请直接登录", regError(reg, ""));

        final String phone = "13800000963";
        reg = openRegister(phone);
        StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return server.lastSmsCode(phone) != null;
            }
        });
        ((EditText) reg.findViewById(R.id.et_telcode)).setText("000000x");
        reg.findViewById(R.id.tv_register).performClick();
        assertEquals(reg.getString(R.string.str_reg_agree_terms), regError(reg, ""));
        ((CheckBox) reg.findViewById(R.id.check_read)).setChecked(true);
        // Lets the click guard turn back on before the second register tap.
        StandIn.idleFor(0);
        reg.findViewById(R.id.tv_register).performClick();
        // The terms message is passed as the old text, so the wait ends only on the new error.
        assertEquals("验证码错误或已过期", regError(reg, reg.getString(R.string.str_reg_agree_terms)));
        // A refused code creates no parent and starts no screen.
        assertEquals(null, server.state().parentByPhone(phone));
        assertNull(nextStarted());
    }

    @Test
    public void savingWithoutANewAvatarKeepsTheOldOne() {
        StandIn.login("13800000003");
        // Deletes a crop file an earlier test may have left, so the screen has no new picture to
        // send on save.
        new File(FileUtils.BASE_PARENT_PATH, "temp_crop.jpg").delete();
        String name = server.state().parentByPhone("13800000003").name;
        String photo = server.state().parentByPhone("13800000003").photo;
        final ProfileActivity pr =
                Robolectric.buildActivity(ProfileActivity.class).setup().get();
        pr.findViewById(R.id.tv_save).performClick();
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return pr.isFinishing();
            }
        }));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Saving with no changes leaves the photo and name on the server as they were.
        assertEquals(photo, server.state().parentByPhone("13800000003").photo);
        assertEquals(name, server.state().parentByPhone("13800000003").name);
    }
}

package com.melrenex.common;

import com.google.gson.Gson;
import com.melrenex.common.pojo.UserInfo;
import com.melrenex.common.utils.FileUtils;
import com.melrenex.common.utils.JoinClass;
import com.melrenex.common.utils.SPUtil;
import com.melrenex.common.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

        UserInfo read = new Gson().fromJson(FileUtils.getUserDataFromFile(RuntimeEnvironment.getApplication(), false), UserInfo.class);
        assertEquals("李华", read.name);
        assertEquals("t-1", read.token);
        assertEquals(7, read.id);
    }

    @Test
    public void classQrcodeText() {
        assertTrue(JoinClass.parseScanString("http://app.example/dl?classid=57"));
        assertEquals(57, JoinClass.ClassIdInQrcode);
        assertTrue(JoinClass.parseScanString("classid=0123456789abcdef0123456789abcdef12"));
        assertEquals(12, JoinClass.ClassIdInQrcode);
        assertFalse(JoinClass.parseScanString("http://app.example/?user=57"));
        assertEquals(-1, JoinClass.ClassIdInQrcode);
        assertFalse(JoinClass.parseScanString("classid=abc"));
    }

    @Test
    public void elapsedTimeText() {
        long now = System.currentTimeMillis();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_post_time_just), TimeUtils.getTimeElapse(now - 30000L));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_post_time_minutes, 5), TimeUtils.getTimeElapse(now - 5 * 60000L));
        assertEquals("2016-03-01", TimeUtils.getTimeElapse(new org.joda.time.DateTime(2016, 3, 1, 12, 0).getMillis()));
    }

    @Test
    public void settingsSurviveANewInstance() throws Exception {
        SPUtil.getInstance().setValue("SETTING_WIFI", true);
        Field instance = SPUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertTrue(SPUtil.getInstance().getValue("SETTING_WIFI", false));
    }
}

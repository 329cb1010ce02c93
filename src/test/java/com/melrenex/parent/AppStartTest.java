/*
 * Tests the launch flow, with a fresh server for each test that setUp keeps so helpers can read
 * the SMS code it issued. requestCode fills the phone field and taps the code button. login waits
 * for the server to hold a code for that phone, enters it or the given code, taps login and
 * returns the class name of the next started activity. Where the app goes depends on the account
 * that logs in and on the SHOW_GUIDE and HAS_LOGIN values kept in SPUtil.
 */
package com.melrenex.parent;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrenex.StandIn;
import com.melrenex.common.utils.SPUtil;
import com.melrenex.parent.activity.GuideActivity;
import com.melrenex.parent.activity.LoginActivity;
import com.melrenex.parent.activity.MainActivity;
import com.melrenex.parent.activity.RegProfileActivity;
import com.melrenex.parent.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

import static com.melrenex.StandIn.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start: guide on first launch, SMS login with its routes, and the next launch with the saved token. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.start();
    }

    /** The screen the splash or the login goes on to, its delays run through. */
    private static String started() {
        return StandIn.started(500).getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsTheGuideOnce() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent guide = nextStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        // The guide pager has four pages. Tapping tv_pass skips them, starts LoginActivity and
        // sets SHOW_GUIDE to false, so the second splash goes straight to login.
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.vp_guide)).getAdapter().getCount());
        activity.findViewById(R.id.tv_pass).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(SPUtil.getInstance().getValue("SHOW_GUIDE", true));

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), started());
    }

    private LoginActivity requestCode(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View codeLayout = login.findViewById(R.id.layout_tel_code);
        ((EditText) codeLayout.findViewById(R.id.et_content)).setText(phone);
        codeLayout.findViewById(R.id.tv_identifying_code).performClick();
        return login;
    }

    private String login(String phone, String code) {
        LoginActivity login = requestCode(phone);
        StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                // The code arrives asynchronously, so the helper idles until the server has
                // recorded one for this phone before reading it.
                return server.lastSmsCode(phone) != null;
            }
        });
        ((EditText) login.findViewById(R.id.et_telcode)).setText(code != null ? code : server.lastSmsCode(phone));
        login.findViewById(R.id.tv_login).performClick();
        return started();
    }

    @Test
    public void smsLoginRoutesByProfile() {
        // The first account lands on RegProfileActivity and the second on MainActivity, and a
        // successful login leaves HAS_LOGIN true.
        assertEquals(RegProfileActivity.class.getName(), login("13800000977", null));
        assertEquals(MainActivity.class.getName(), login("13800000001", null));
        assertTrue(SPUtil.getInstance().getValue("HAS_LOGIN", false));
    }

    @Test
    public void wrongCodeShowsTheServersMessage() {
        final LoginActivity login = requestCode("13800000001");
        StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return server.lastSmsCode("13800000001") != null;
            }
        });
        ((EditText) login.findViewById(R.id.et_telcode)).setText("000000x");
        login.findViewById(R.id.tv_login).performClick();
        final TextView error = (TextView) login.findViewById(R.id.tv_login_error);
        // After a wrong code, the error view must turn visible with some text, and nextStarted
        // must return null because no activity was launched.
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return error.getVisibility() == View.VISIBLE && error.getText().length() > 0;
            }
        }));
        assertNull(nextStarted());
    }

    @Test
    public void nextLaunchLogsInWithTheSavedToken() {
        StandIn.login("13800000001");
        // Clearing the stored user files first lets the later check prove that the splash launch
        // wrote the account's data again. SHOW_GUIDE is set to false so the splash skips the
        // guide.
        com.melrenex.common.utils.FileUtils.removeAllFile(false);
        SPUtil.getInstance().setValue("SHOW_GUIDE", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), started());
        assertTrue(com.melrenex.common.utils.FileUtils.getUserDataFromFile(RuntimeEnvironment.getApplication(), false).contains("13800000001"));

        // Logging in as the second account makes the next splash launch route to
        // RegProfileActivity instead.
        StandIn.login("13800000002");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(RegProfileActivity.class.getName(), started());
    }
}

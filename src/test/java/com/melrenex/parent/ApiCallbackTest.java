/*
 * Exercises the app's Retrofit callbacks against the server that StandIn.start brings up, with a
 * live SettingActivity as the screen each callback is bound to. The first two tests confirm the
 * raw answer with a synchronous execute call, then send the same request through an
 * APICommonCallback and wait with StandIn.idleUntil until the callback has acted. The last two
 * skip the network and call onResponse or onFailure directly, then check what the callback did to
 * the screen's progress dialog.
 */
package com.melrenex.parent;

import com.melrenex.StandIn;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.SPUtil;
import com.melrenex.parent.activity.LoginActivity;
import com.melrenex.parent.activity.SettingActivity;
import com.melrenex.parent.pojo.ParentUserInfo;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.APICommonCallback;
import com.melrenex.parent.retrofit.APIService;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import retrofit.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** APICommonCallback's and APICallback's routing of the answers: an error to onError, a stale token to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {

    @Test
    public void wrongCodeGoesToOnErrorWithTheServersMessage() throws Exception {
        StandIn.start();
        APIService api = RetrofitConfig.createService();
        // An SMS code is requested before the login. The wrong code must then be refused with a
        // code other than 200 and 401, so the enqueued call below takes the plain error path
        // rather than the token path tested next.
        api.getSMSCode("13800000001", "").execute();
        RspData<ParentUserInfo> refused = api.loginUser("13800000001", "999999x").execute().body();
        assertTrue(refused.code != 200 && refused.code != 401);

        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The one-element array lets the anonymous callback store a result that the test thread
        // reads, since captured locals must be final.
        final String[] error = new String[1];
        api.loginUser("13800000001", "999999x").enqueue(new APICommonCallback<RspData<ParentUserInfo>>(screen) {
            public void onSuccess(RspData<ParentUserInfo> responseData) {
            }

            public void onError(String msg) {
                error[0] = msg;
            }
        });
        // The callback runs asynchronously, so the test idles until onError has stored a message,
        // then compares it with the msg of the synchronous answer.
        StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return error[0] != null;
            }
        });
        assertEquals(refused.msg, error[0]);
    }

    @Test
    public void badTokenSendsTheUserToLogin() throws Exception {
        StandIn.start();
        // The user is marked as logged in with a token the server rejects, and the synchronous
        // call proves the 401 before the callback is tried.
        SPUtil.getInstance().setValue("HAS_LOGIN", true);
        SPUtil.getInstance().setValue("USER_TOKEN", "stale");
        assertEquals(401, RetrofitConfig.createService().refreshUserInfo("stale").execute().body().code);

        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        final boolean[] success = new boolean[1];
        RetrofitConfig.createService().refreshUserInfo("stale").enqueue(new APICommonCallback<RspData<ParentUserInfo>>(screen) {
            public void onSuccess(RspData<ParentUserInfo> responseData) {
                success[0] = true;
            }

            public void onError(String msg) {
            }
        });
        final SettingActivity s = screen;
        // A 401 must finish the screen, start LoginActivity, clear USER_TOKEN and never reach
        // onSuccess. idleUntil returns whether its condition came true, so a timeout fails this
        // assert.
        assertTrue(StandIn.idleUntil(new StandIn.Condition() {
            public boolean done() {
                return s.isFinishing();
            }
        }));
        assertEquals(LoginActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
        assertNull(SPUtil.getInstance().getValue("USER_TOKEN", null));
        assertTrue(!success[0]);
    }

    @Test
    public void anErrorStatusHidesTheProgressAndReportsTheServerError() {
        StandIn.start();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.setProgressVisibility(true);
        final String[] error = new String[1];
        // onResponse is called directly with a synthetic 500 response holding an empty JSON body.
        // The message must be the str_error_server resource rather than anything from the body,
        // and the progress dialog shown just above must be hidden.
        new APICallback<RspData>(screen) {
            public void onSuccess(RspData responseData) {
            }

            public void onError(String msg) {
                error[0] = msg;
            }
        }.onResponse(Response.<RspData>error(500, ResponseBody.create(MediaType.parse("application/json"), "{}")), null);
        assertEquals(screen.getString(R.string.str_error_server), error[0]);
        assertTrue(!screen.mProgressDialog.isShowing());
    }

    @Test
    public void aCallEndingWhileTheScreenIsPausedLeavesNoProgressOnReturn() {
        StandIn.start();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity screen = controller.get();
        screen.setProgressVisibility(true);
        // Pausing first means the failure arrives while the screen is paused, and the dialog must
        // still be hidden once the screen resumes.
        controller.pause();
        new APICallback<RspData>(screen) {
            public void onSuccess(RspData responseData) {
            }

            public void onError(String msg) {
            }
        }.onFailure(new java.io.IOException("offline"));
        controller.resume();
        assertTrue(!screen.mProgressDialog.isShowing());
    }
}

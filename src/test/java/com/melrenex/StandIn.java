package com.melrenex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-process stand-in server for tests, reached through the JVM proxy and trust store settings, the looper wait and the taps. */
public class StandIn {
    public interface Condition {
        boolean done();
    }

    public static StandInServer server;

    /**
     * Gives each test a freshly started app and a fresh stand-in server: the answers still on their way to an earlier
     * test's screens are let through first, then singletons from that test are dropped.
     */
    public static StandInServer start() {
        if (server != null) {
            for (int i = 0; i < 60 && !server.idleFor(100); i++) {
                sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();
            server.stop();
        }
        try {
            java.lang.reflect.Field instance = com.melrenex.common.utils.SPUtil.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            // ButterKnife's click guard waits for the looper; a test that ended right after a click leaves it shut
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
            // Glide and its disk cache outlive the app between tests: each test's app gets its own
            java.lang.reflect.Field glide = com.bumptech.glide.Glide.class.getDeclaredField("glide");
            glide.setAccessible(true);
            glide.set(null, null);
            java.lang.reflect.Field disk = com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.class.getDeclaredField("wrapper");
            disk.setAccessible(true);
            disk.set(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        com.melrenex.common.utils.BaseData.mUserInfo = null;
        server = StandInServer.start(0);
        proxyTo(String.valueOf(server.port()));
        return server;
    }

    /** Points the app at the stand-in server on this port: the HTTP and HTTPS proxy, and its certificate as trust store. */
    public static void proxyTo(String port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("javax.net.ssl.trustStore", StandInServer.KEYSTORE);
        System.setProperty("javax.net.ssl.trustStorePassword", StandInServer.KEYSTORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs the parent in through the API as LoginActivity does: user in memory and in the user file, token saved. */
    public static com.melrenex.parent.pojo.ParentUserInfo login(String phone) {
        try {
            com.melrenex.parent.retrofit.APIService api = com.melrenex.parent.retrofit.RetrofitConfig.createService();
            api.getSMSCode(phone, "").execute();
            com.melrenex.parent.pojo.ParentUserInfo user = api.loginUser(phone, server.lastSmsCode(phone)).execute().body().data;
            com.melrenex.common.utils.BaseData.mUserInfo = com.melrenex.parent.utils.CommonData.mUserInfo = user;
            com.melrenex.common.utils.FileUtils.saveParentDataToFile(org.robolectric.RuntimeEnvironment.getApplication(), user);
            com.melrenex.common.utils.SPUtil.getInstance().setValue("HAS_LOGIN", true);
            com.melrenex.common.utils.SPUtil.getInstance().setValue("USER_TOKEN", user.token);
            return user;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** How many different pictures the stand-in server holds in the bucket under these image-host URLs. */
    public static int differentPictures(com.google.gson.JsonArray urls, String bucket) {
        java.util.Set<String> different = new java.util.HashSet<>();
        for (com.google.gson.JsonElement url : urls) {
            String u = url.getAsString();
            byte[] held = server.state().image(bucket, u.substring(u.indexOf('/', "http://".length()) + 1));
            assertNotNull(u, held);
            different.add(stubserver.State.sha1Hex(held));
        }
        return different.size();
    }

    /** Runs the main looper while the HTTP threads answer, until the condition holds (10 s at most). */
    public static boolean idleUntil(Condition condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.done()) {
                return true;
            }
            sleep(25);
        }
        return false;
    }

    /** Lets the main looper's clock run on, firing delayed messages. */
    public static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The next screen the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next screen the app starts while the server answers, the looper's clock running on by step ms a round. */
    public static Intent started(final long step) {
        final Intent[] next = new Intent[1];
        idleUntil(new Condition() {
            public boolean done() {
                idleFor(step);
                next[0] = nextStarted();
                return next[0] != null;
            }
        });
        assertNotNull("nothing started", next[0]);
        return next[0];
    }

    /** A tap, then the main looper runs: ButterKnife takes the next click only after that. */
    public static void tap(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The user pulls the list down: the refresh listener the screen set is called. */
    public static void pullToRefresh(View swipeLayout) {
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeLayout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}

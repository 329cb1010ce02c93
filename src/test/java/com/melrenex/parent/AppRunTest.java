/*
 * Drives the real start-up chain screen by screen, without any test-specific navigation beyond one
 * tap. It resolves the launcher activity through the package manager, builds it, then builds
 * whatever activity StandIn reports as started next, until a LoginActivity is built. A lifecycle
 * callback records each resumed screen in order, so the asserts can check the first and the last.
 */
package com.melrenex.parent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.melrenex.StandIn;
import com.melrenex.parent.activity.GuideActivity;
import com.melrenex.parent.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Starts the app as its host would: MainApplication, then the launcher activity that the manifest names, following each
 * screen it opens and printing it. With -Dstandin.port=N it runs against the stand-in server already running on that port.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunTest {

    @Test
    public void startsFromTheLauncher() {
        String port = System.getProperty("standin.port");
        if (port == null) {
            StandIn.start();
        } else {
            StandIn.proxyTo(port);
        }
        final List<String> screens = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        // Only onActivityResumed records anything; the other callbacks are required by the
        // interface and stay empty.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                screens.add(activity.getClass().getSimpleName());
                System.out.println("screen: " + activity.getClass().getSimpleName());
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

            public void onActivityStarted(Activity activity) { }

            public void onActivityPaused(Activity activity) { }

            public void onActivityStopped(Activity activity) { }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

            public void onActivityDestroyed(Activity activity) { }
        });

        // Restricting the intent to the app's own package makes resolveActivity return this app's
        // launcher entry. setClassName then fixes the component, so classOf can load the class.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        Intent next = launcher.setClassName(app, info.activityInfo.name);
        // The loop has no count limit; it ends only when a LoginActivity is built, and each other
        // screen hands over the intent that StandIn.started(500) returns.
        while (true) {
            Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
            // Clicking btn_start_app is what moves the chain on from GuideActivity here.
            if (screen instanceof GuideActivity) {
                screen.findViewById(R.id.btn_start_app).performClick();
            }
            if (screen instanceof LoginActivity) {
                break;
            }
            next = StandIn.started(500);
        }
        assertEquals("SplashActivity", screens.get(0));
        assertEquals("LoginActivity", screens.get(screens.size() - 1));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}

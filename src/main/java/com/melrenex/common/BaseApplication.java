/*
 * Application object that, when created, starts the FIR SDK, installs a default cookie manager,
 * caches the display density, the version name and one shared Gson, and places a CrashHandler in
 * front of the uncaught-exception handler that was already set. It registers itself for its own
 * activity lifecycle callbacks. Through them, holderActivity gains each created activity and loses
 * each destroyed one, and topActivity follows the most recently resumed one. The static accessors
 * return null, and density and densityDpi read 0, until onCreate has run.
 */
package com.melrenex.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.CrashHandler;

import im.fir.sdk.FIR;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.util.ArrayList;

public class BaseApplication extends MultiDexApplication implements
        Application.ActivityLifecycleCallbacks{

    private Activity topActivity;

    public static String APP_VERSION_NAME;

    public static CookieStore cookieStore;

    private static BaseApplication mInstance = null;

    public ArrayList<Activity> holderActivity = new ArrayList<>();

    public static float density;

    public static int densityDpi;

    private static Gson gson;

    /**
     * Returns null if called before onCreate has assigned mInstance.
     */
    public static BaseApplication getInstance() {
        return mInstance;
    }

    public static Gson getGson() {
        return gson;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FIR.init(this);
        registerActivityLifecycleCallbacks(this);
        holderActivity.clear();
        mInstance = this;
        APP_VERSION_NAME = CommonUtil.getAppVersionName(getApplicationContext());
        // Sets a fresh in-memory CookieManager as the JVM-wide default, so java.net connections
        // that consult CookieHandler share cookies for the life of the process.
        CookieHandler.setDefault(new CookieManager());
        density = getResources().getDisplayMetrics().density;
        densityDpi = getResources().getDisplayMetrics().densityDpi;

        initCrashHandler();

        initGson();
    }

    private void initGson() {
        // Pretty printing adds newlines and indentation to every serialised string, and with HTML
        // escaping disabled characters such as < > & = stay literal in the output.
        gson = new GsonBuilder()
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .create();
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    private void initCrashHandler() {
        // The current default handler is read before it is replaced and passed to CrashHandler, so
        // the previous handler stays reachable from the new one.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getApplicationContext(), Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        holderActivity.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only resumes update this, so after the last activity pauses it still refers to that
        // activity.
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        holderActivity.remove(activity);
    }

    /***
     * 退出应用程序
     */
    public void finishAllActivity() {
        // This only calls finish; each entry leaves holderActivity later, when onActivityDestroyed
        // runs for it.
        for (Activity activity : holderActivity) {
            activity.finish();
        }
    }

    public void finishExceptLoginActivity(){
    }

    public Activity resumeActivity() {
        return topActivity;
    }

}

/*
 * Application entry point. On start it first lets the base class set up, then fills the shared
 * BaseData settings from build constants, then initialises FileUtils. It also supplies the logout
 * behaviour that closes all tracked activities except the login screen.
 */
package com.melrenex.parent;

import android.app.Activity;

import com.melrenex.common.BaseApplication;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.FileUtils;
import com.melrenex.parent.activity.LoginActivity;

public class MainApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        //初始化基础数据
        initialImpData();

        FileUtils.init();
    }

    private void initialImpData() {
        // The two assignments below run after initBaseData, so they are the values left in place,
        // whatever that call sets.
        BaseData.initBaseData(BuildConfig.DEBUG);
        BaseData.DebugType = BuildConfig.LB_DEBUG;
        BaseData.BASE_HOST = BuildConfig.BASE_HOST_URL;
    }

    @Override
    public void finishExceptLoginActivity() {
        // holderActivity is the base class's list of tracked activities; any LoginActivity in it
        // stays open.
        for (Activity item : holderActivity) {
            if (!(item instanceof LoginActivity)) {
                item.finish();
            }
        }
    }
}

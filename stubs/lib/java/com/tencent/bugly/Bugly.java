/*
 * Stand-in for Tencent Bugly (crash reporting and upgrade service). The served
 * com.tencent.bugly:crashreport_upgrade 1.4.5 cannot start under Robolectric (its classes fail bytecode
 * verification once instrumented), so this plain stand-in only lets the app's start run: it reports nothing.
 */
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
        Log.i("Bugly", "stand-in: crash reporting off for app " + appId);
    }
}

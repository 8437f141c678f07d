/*
 * Stub application that starts the hot-patch SDK before the real application runs.
 * attachBaseContext installs multidex and then configures SophixManager with the app version and
 * keys. initialize then loads any patch. The SophixEntry annotation on RealApplicationStub names
 * BaseApplication as the application the SDK hands control to.
 */
package com.bratatro.yue.business.base;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.multidex.MultiDex;

import com.taobao.sophix.PatchStatus;
import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixStubApplication extends SophixApplication {
    private final String TAG = "Sophix";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before patch setup so that classes in secondary dex files can be
        // loaded during it.
        MultiDex.install(this);
        initSophix();
    }

    private void initSophix() {
        // Fallback version used when the package lookup fails; the SDK receives this string as the
        // app version.
        String appVersion = "0.0.0";
        try {
            appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e(TAG, "get app version failed!", e);
        }
        SophixManager.getInstance().setContext(this)
                .setAppVersion(appVersion)
                .setSecretMetaData("YOUR_SOPHIX_APP_KEY", "YOUR_SOPHIX_APP_SECRET",
                        "YOUR_SOPHIX_RSA_SECRET")
                //调试模式
                .setEnableDebug(false)
                //设置开启日志,发布时请关闭日志
                .setEnableFullLog()
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                        // Only success and relaunch-needed results are logged; other codes pass
                        // silently.
                        if (code == PatchStatus.CODE_LOAD_SUCCESS) {
                            Log.i(TAG, "Sophix load patch success!");
                        } else if (code == PatchStatus.CODE_LOAD_RELAUNCH) {
                            Log.i(TAG, "Sophix preload patch success. restart app to make effect.");
                        }
                    }
                }).initialize();
    }

    /**
     * Keep stops code shrinking from removing this empty class, which the SDK finds only through
     * its annotation.
     */
    @SophixEntry(BaseApplication.class)
    @Keep
    static class RealApplicationStub {
    }
}

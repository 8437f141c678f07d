// Stand-in for the Sophix hot-patch SDK's SophixManager; a plain stand-in for an outside hot-patch service: there is
// never a patch, so the status listener always hears PatchStatus.CODE_NO_PATCH.
package com.taobao.sophix;

import android.app.Application;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixManager {
    private static final SophixManager INSTANCE = new SophixManager();
    private PatchLoadStatusListener listener;

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application application) {
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        return this;
    }

    public SophixManager setSecretMetaData(String appKey, String appSecret, String rsaSecret) {
        return this;
    }

    public SophixManager setEnableDebug(boolean enable) {
        return this;
    }

    public SophixManager setEnableFullLog() {
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    public void initialize() {
        noPatch();
    }

    public void queryAndLoadNewPatch() {
        noPatch();
    }

    private void noPatch() {
        if (listener != null) listener.onLoad(0, PatchStatus.CODE_NO_PATCH, "no patch", 0);
    }
}

// Stand-in for the Sophix hot-patch SDK's PatchLoadStatusListener; a plain stand-in for an outside hot-patch service.
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}

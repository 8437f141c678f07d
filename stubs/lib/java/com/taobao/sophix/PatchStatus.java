// Stand-in for the Sophix hot-patch SDK's PatchStatus codes; a plain stand-in for an outside hot-patch service.
package com.taobao.sophix;

public class PatchStatus {
    public static final int CODE_LOAD_SUCCESS = 1;
    public static final int CODE_LOAD_RELAUNCH = 2;
    public static final int CODE_NO_PATCH = 3;
}

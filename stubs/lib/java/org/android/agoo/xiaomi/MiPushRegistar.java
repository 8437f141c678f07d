// Stand-in for the push SDK's Xiaomi vendor channel (MiPushRegistar); a plain stand-in for an outside push service (only logs).
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegistar", "vendor push channel not available");
    }
}

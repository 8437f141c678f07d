// Stand-in for the push SDK's Meizu vendor channel (MeizuRegister); a plain stand-in for an outside push service (only logs).
package org.android.agoo.mezu;

import android.content.Context;
import android.util.Log;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MeizuRegister", "vendor push channel not available");
    }
}

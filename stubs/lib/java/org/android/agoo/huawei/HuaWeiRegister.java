// Stand-in for the push SDK's Huawei vendor channel (HuaWeiRegister); a plain stand-in for an outside push service (only logs).
package org.android.agoo.huawei;

import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Context context) {
        Log.i("HuaWeiRegister", "vendor push channel not available");
    }
}

// Stand-in for the Umeng push SDK's UmengMessageHandler; a plain stand-in for an outside push service (shows nothing).
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Log.i("UmengPush", "notification message: " + msg.custom);
    }
}

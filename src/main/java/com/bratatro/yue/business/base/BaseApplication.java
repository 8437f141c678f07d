/*
 * Application entry that sets up push delivery and, in the main process, the other libraries.
 * onCreate first looks up the current process name. Push setup runs on every path. Event bus,
 * utilities, crash reporting, the patch query and analytics run only when the name equals the
 * package name, or when the lookup yields nothing or throws. A notification click launches the app
 * and posts a sticky NoticeActionEvent, which MainActivity receives through MyEventIndex.
 */
package com.bratatro.yue.business.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bratatro.yue.business.MyEventIndex;
import com.bratatro.yue.business.eventbus.NoticeActionEvent;
import com.github.carecluse.superutil.SuperUtils;
import com.taobao.sophix.SophixManager;
import com.tencent.bugly.Bugly;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.greenrobot.eventbus.EventBus;

public class BaseApplication extends Application {
    private static BaseApplication instance;
    public long backTime;


    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set first, because getCurrentProcessName reaches the system service through
        // getInstance().
        instance = this;
        try {
            String processName = getCurrentProcessName();
            if (!TextUtils.isEmpty(processName)) {
                initFull();
                // Other processes of the app skip singleInit, so the default event bus and
                // analytics are set up once per app, in the main process.
                if ("com.bratatro.yue.business".equals(processName)) {
                    singleInit();
                }
            } else {
                // With no name found, the process can't be identified, so it is treated as the
                // main one and gets full setup.
                initApis();
            }
        } catch (Exception e) {
            // Any exception from the lookup or from initFull falls back to full setup; if initFull
            // itself threw, it runs a second time here.
            initApis();
        }
    }

    private void initApis() {
        initFull();
        singleInit();
    }

    private void initFull() {
        initPush();
    }

    private void singleInit() {
        // installDefaultEventBus fails if the default bus already exists, so it must run before
        // any EventBus.getDefault() call in this process.
        SuperUtils.init(this);
        //EventBus
        EventBus.builder()
                .addIndex(new MyEventIndex())
                .throwSubscriberException(false)
                .installDefaultEventBus();
        //热更新
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
        // Relies on SophixManager having been configured earlier in
        // SophixStubApplication.attachBaseContext.
        SophixManager.getInstance().queryAndLoadNewPatch();

        //初始化
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    //推送
    private void initPush() {
        final PushAgent mPushAgent = PushAgent.getInstance(this);
        //应用打开推送统计
        mPushAgent.onAppStart();
        //设置免打扰时段
        mPushAgent.setNoDisturbMode(0, 0, 0, 0);
        //设置重复通知的屏蔽时长
        mPushAgent.setMuteDurationSeconds(0);
        //设置通知栏显示的通知条数
        mPushAgent.setDisplayNotificationNumber(0);
        //设置通知声音
        mPushAgent.setNotificationPlaySound(0);
        //设置通知呼吸灯
        mPushAgent.setNotificationPlayLights(0);
        //设置通知振动
        mPushAgent.setNotificationPlayVibrate(0);

        //回调处理点击打开
        UmengNotificationClickHandler click = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // An empty payload means no action. Otherwise the app is brought up and the
                // payload is posted as a sticky event, so MainActivity still gets it if it
                // registers after the post.
                String data = msg.custom;
                if (!TextUtils.isEmpty(data)) {
                    try {
                        launchApp(instance, msg);
                        EventBus.getDefault().postSticky(new NoticeActionEvent(data));
                        Log.i("Push", "Push " + "UmengNotificationClickHandler");
                    } catch (Exception e) {
                        // Exceptions from launching or posting are logged and swallowed, so the
                        // click callback does not propagate them.
                        Log.e("Push", "Push " + "处理消息通知失败：" + e.getMessage());
                    }
                }
            }
        };
        mPushAgent.setNotificationClickHandler(click);

        //消息处理
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                // The super call keeps the SDK's default handling of the notification before the
                // custom payload is read.
                super.dealWithNotificationMessage(context, msg);
                String data = msg.custom;
                if (TextUtils.isEmpty(data))
                    return;
                if (!TextUtils.isEmpty(data)) {

                }
            }
        };

        mPushAgent.setMessageHandler(messageHandler);
        //注册回调
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i("Push", "Push " + "Umeng device token: " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.i("Push", "Push " + "Umeng register failed: " + s + ("\n") + s1);
            }
        });

        // Registers the vendor push channels with the push SDK, each with its own app id and key.
        HuaWeiRegister.register(this);
        MiPushRegistar.register(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        MeizuRegister.register(this, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Gets this process's name by matching its pid in the running-process list, and returns null
     * if no entry matches.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = ((ActivityManager) getInstance().getSystemService(ACTIVITY_SERVICE));
        // If the list comes back null this throws, and the catch in onCreate then falls back to
        // full setup.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
}

/*
 * Supplies EventBus with a prebuilt table of subscriber methods, so registration does not have to
 * find them by reflection. A static block fills one map when the class loads. BaseApplication
 * passes an instance to the EventBus builder, and the bus then calls getSubscriberInfo for each
 * class it registers.
 */
package com.bratatro.yue.business;

import com.bratatro.yue.business.eventbus.NoticeActionEvent;
import com.bratatro.yue.business.ui.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MyEventIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Only MainActivity is indexed: its onNoticeEvent takes a NoticeActionEvent on the main
        // thread at priority 0 and accepts sticky events, which matches the postSticky call in the
        // push click handler.
        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNoticeEvent", NoticeActionEvent.class, ThreadMode.MAIN, 0, true),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A class missing from the map yields null, and EventBus then falls back to its own method
        // lookup.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}

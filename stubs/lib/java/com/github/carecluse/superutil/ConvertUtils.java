// Stands in for the superutil library (com.github.carecluse.superutil, not served by any registry).
package com.github.carecluse.superutil;

public final class ConvertUtils {
    private ConvertUtils() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * SuperUtils.getApp().getResources().getDisplayMetrics().density + 0.5f);
    }
}

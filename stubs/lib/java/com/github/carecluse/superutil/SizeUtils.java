// Stands in for the superutil library (com.github.carecluse.superutil, not served by any registry).
package com.github.carecluse.superutil;

public final class SizeUtils {
    private SizeUtils() {
    }

    public static int dp2px(float dp) {
        return ConvertUtils.dp2px(dp);
    }
}

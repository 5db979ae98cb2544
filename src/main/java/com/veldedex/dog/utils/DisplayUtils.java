/*
 * Converts dp and sp to pixels and reads the screen width from display metrics. The context-free
 * dp2px uses the system resources instead of a context's.
 */
package com.veldedex.dog.utils;

import android.content.Context;
import android.content.res.Resources;

import com.zentabex.baseutils.MeasureUtil;

public class DisplayUtils {

    /**
     * Uses the system display metrics, for callers without a context.
     */
    public static int dp2px(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5
        // + 0.5, which becomes 8 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return MeasureUtil.dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

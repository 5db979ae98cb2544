// Stand-in for the Baichuan trade SDK: nothing to release.
package com.alibaba.baichuan.android.trade;

import android.util.Log;

public class AlibcTradeSDK {
    public static void destory() {
        Log.i("AlibcTradeSDK", "destory");
    }
}

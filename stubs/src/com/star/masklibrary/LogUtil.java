// Replacement for the masklibrary LogUtil: hands log lines on to android.util.Log.
package com.star.masklibrary;

import android.util.Log;

public class LogUtil {
    public static void leQwQ(String msg) {
        Log.e("LogUtil", msg);
    }
}

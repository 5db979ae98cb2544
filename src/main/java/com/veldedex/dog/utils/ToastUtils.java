package com.veldedex.dog.utils;

import android.widget.Toast;

import com.veldedex.dog.ui.App;

/**
 * Toasts on the application context; call from the main thread.
 */
public class ToastUtils {

    public static void showShort(String msg) {
        Toast.makeText(App.instance, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(App.instance, msg, Toast.LENGTH_LONG).show();
    }
}

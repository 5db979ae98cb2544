/*
 * Requests Android runtime permissions from any Context and reports the result to an optional
 * OnPermissionListener. If everything is already granted, the listener is called at once; below
 * Android M, a missing permission is reported as denied straight away. Otherwise the listener is
 * parked in a static map under a fresh UUID, and PermissionActivity is started with that key. The
 * activity must then call fetchListener with the key to collect the listener.
 */
package com.zentabex.baseutils.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;

import java.util.HashMap;
import java.util.UUID;

/**
 * <p>
 * 权限请求的工具类
 * </p>
 */
public class PermissionUtil {

    /**
     * Listeners waiting for PermissionActivity, keyed by UUID; an entry may hold null when no
     * callback was given, and fetchListener removes it.
     */
    private static HashMap<String, OnPermissionListener> listenerMap = new HashMap<>();

    /**
     * 请求某些权限，无回调
     *
     * @param context    上下文
     * @param permission 权限
     */
    public static void request(@NonNull Context context, @NonNull String permission) {
        request(context, new String[]{permission}, null);
    }

    /**
     * 请求某些权限， 无回调
     *
     * @param context     上下文
     * @param permissions 权限列表
     */
    public static void request(@NonNull Context context, @NonNull String... permissions) {
        request(context, permissions, null);
    }

    /**
     * 请求某些权限，有回调
     *
     * @param context    上下文
     * @param permission 权限
     * @param l          请求后的回调
     */
    public static void request(@NonNull Context context, @NonNull String permission,
                               @Nullable OnPermissionListener l) {
        request(context, new String[]{permission}, l);
    }

    /**
     * 请求某些权限，有回调
     *
     * @param context     上下文
     * @param permissions 权限列表
     * @param l           请求后的回调
     */
    public static void request(@NonNull Context context, @NonNull String[] permissions,
                               @Nullable OnPermissionListener l) {
        // Overloads that take no showTip pass false.
        request(context, permissions, false, l);
    }

    public static void request(@NonNull Context context, @NonNull String permission,
                               boolean showTip, @Nullable OnPermissionListener l) {
        request(context, new String[]{permission}, showTip, l);
    }

    public static void request(@NonNull Context context, @NonNull String[] permissions,
                               boolean showTip, @Nullable OnPermissionListener l) {
        if (hasPermission(context, permissions)) {
            if (l != null) {
                l.permissionGranted(permissions);
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (l != null) {
                l.permissionDenied(permissions);
            }
        } else {
            // A listener cannot travel in Intent extras, so only this random key is passed and the
            // listener stays in the map.
            String key = UUID.randomUUID().toString();
            listenerMap.put(key, l);

            Intent intent = new Intent(context, PermissionActivity.class);
            intent.putExtra("permission", permissions);
            intent.putExtra("key", key);
            intent.putExtra("showTip", showTip);
            // Needed because the context may not be an Activity, and starting an activity from
            // such a context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    static OnPermissionListener fetchListener(String key) {
        // Removing the entry means each key yields its listener once; a second call, or an unknown
        // key, returns null.
        return listenerMap.remove(key);
    }

    /**
     * 跳转到系统的权限管理页面
     */
    public static void toPermissionSettings(@NonNull Context context) {
        ToSettingUtil.start(context, false);
    }

    /**
     * 判断是否已经授予权限列表
     *
     * @param context     上下文
     * @param permissions 权限列表
     */
    public static boolean hasPermission(@NonNull Context context, @NonNull String... permissions) {
        // An empty list counts as not granted, so a request with no permissions never takes the
        // already-granted branch.
        if (permissions.length == 0) return false;

        for (String permission : permissions) {
            // Stops at the first permission that is not granted; for example, one granted and one
            // missing permission gives false.
            if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否获得授权
     *
     * @param values 权限结果码
     */
    public static boolean isGranted(@NonNull int... values) {
        // As with hasPermission, an empty array counts as not granted; results {0, -1}, that is
        // GRANTED then DENIED, also give false.
        if (values.length == 0) {
            return false;
        }
        for (int value : values) {
            if (value != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}

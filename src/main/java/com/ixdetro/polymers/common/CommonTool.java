/*
 * Gives an app one entry point for loading remote configuration, asking the user to rate the app,
 * and offering an update. Configuration comes from ConfigMapLoader in init, while the rate and
 * update settings come from lazily built RateConfig and UpdateConfig objects kept in static
 * fields, so every caller in the process shares them. showRate decides from time, count and rated
 * flags whether to show a dialog and spends one turn each time it does. showUpdate compares the
 * installed version code with the configured one and opens a download dialog through a
 * DownloadManager that defaults to DefaultDownloadManager.
 */
package com.ixdetro.polymers.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.ixdetro.polymers.common.data.ConfigMapLoader;
import com.ixdetro.polymers.common.download.DefaultDownloadManager;
import com.ixdetro.polymers.common.download.DownloadManager;
import com.ixdetro.polymers.common.listener.OnRateListener;
import com.ixdetro.polymers.common.listener.OnUpdateListener;
import com.ixdetro.polymers.common.model.RateConfig;
import com.ixdetro.polymers.common.model.UpdateConfig;
import com.ixdetro.polymers.common.utils.AppUtils;
import com.ixdetro.polymers.common.view.DownlandDialog;

import java.util.Date;

public class CommonTool {
    /**
     * Lazily created singleton; the other state lives in static fields, so getInstance mainly
     * serves chained setup calls such as setDownloadManager.
     */
    private static CommonTool commonTool;
    private static RateConfig rateConfig;
    private static UpdateConfig updateConfig;
    private static DownloadManager downloadManager;

    public static CommonTool getInstance() {
        if (commonTool == null) {
            commonTool = new CommonTool();
        }
        return commonTool;
    }

    /**
     * 在Application初始化 获取配置的数字
     */
    public void init(@NonNull Context context){
        // No listener is attached, so the parsed result only lands in ConfigMapLoader's static
        // response map and its SharedPreferences cache.
        new ConfigMapLoader(context).request();
    }

    public CommonTool setDownloadManager(@NonNull DownloadManager downloadManager) {
        // Writes the shared static field, so this manager replaces any default that showUpdate
        // created earlier and is used by every later two-argument showUpdate call.
        CommonTool.downloadManager = downloadManager;

        return this;
    }

    public static void showRate(@NonNull final Context context) {
        showRate(context, null);
    }

    public static void showRate(@NonNull final Context context, @Nullable final OnRateListener listener) {
        final RateConfig rateConfig = getRateConfig(context);
        long currentTime = new Date().getTime();

        // All four checks must pass. For example, with trigger time 1000, space time 500 and now
        // 1600, 1500 < 1600 passes; a limit of 0 or a rated flag still blocks it.
        if (rateConfig.getTriggerTime() + rateConfig.getSpaceTime() < currentTime && rateConfig.isEnable()
                && rateConfig.getLimitTime() > 0 && !rateConfig.isRated()) {
            // AppCompatActivity is itself an Activity, so it must be tested first to get the
            // support dialog; a plain Activity falls through to the framework dialog below.
            if (context instanceof AppCompatActivity) {
                new AlertDialog.Builder(context)
                        .setTitle(rateConfig.getTitleMessage())
                        .setNegativeButton(rateConfig.getCancelMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.rateDismiss();
                                }
                            }
                        }).setPositiveButton(rateConfig.getConfirmMessage(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                            context.startActivity(intent);
                            // Runs only after startActivity returns. If no app can open the market
                            // link, the exception skips this, so the app is not marked rated and
                            // can be asked again.
                            rateConfig.setRated(context, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The listener hears rateDismiss whether or not the market link
                            // opened.
                            if (listener != null) {
                                listener.rateDismiss();
                            }
                        }
                    }
                }).show();
            } else if (context instanceof Activity) {
                new android.app.AlertDialog.Builder(context)
                        .setTitle(rateConfig.getTitleMessage())
                        .setNegativeButton(rateConfig.getCancelMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.rateDismiss();
                                }
                            }
                        }).setPositiveButton(rateConfig.getConfirmMessage(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                            context.startActivity(intent);
                            rateConfig.setRated(context, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (listener != null) {
                                listener.rateDismiss();
                            }
                        }
                    }
                }).show();
            } else {
                // No dialog can show without an Activity, so the turn is not spent.
                if (listener != null) {
                    listener.rateDismiss();
                }
                return;
            }
            // Reached only when a dialog was shown, and counted when it is shown rather than when
            // a button is pressed: the next prompt waits another space time, and a limit of 3
            // allows three prompts in all.
            rateConfig.setTriggerTime(currentTime);
            rateConfig.setLimitTime(rateConfig.getLimitTime() - 1);
        } else if (listener != null) {
            listener.rateDismiss();
        }
    }

    public static void showUpdate(@NonNull Context context) {
        showUpdate(context, null);
    }

    public static void showUpdate(@NonNull Context context, @Nullable OnUpdateListener listener) {
        // Builds the default manager once and keeps it in the static field for later calls.
        if (downloadManager == null) {
            downloadManager = new DefaultDownloadManager();
        }
        showUpdate(context, downloadManager, listener);
    }

    public static void showUpdate(@NonNull Context context, @NonNull DownloadManager downloadManager, @Nullable OnUpdateListener listener) {
        UpdateConfig updateConfig = getUpdateConfig(context);
        int versionCode = AppUtils.getVersionCode(context);
        // The dialog opens only when the installed code is lower, for example 12 against 15. When
        // it opens, the listener is not called; otherwise onFinish gets both codes, such as 15 and
        // 15.
        if (versionCode < updateConfig.getUpdateVersionCode()) {
            new DownlandDialog(context, updateConfig, downloadManager).show();
        } else if (listener != null) {
            listener.onFinish(versionCode, updateConfig.getUpdateVersionCode());
        }
    }


    private static RateConfig getRateConfig(Context context) {
        // The context of the first call builds the shared config; contexts passed later are not
        // used to rebuild it.
        if (rateConfig == null) {
            rateConfig = new RateConfig(context);
        }
        return rateConfig;
    }

    private static UpdateConfig getUpdateConfig(Context context) {
        if (updateConfig == null) {
            updateConfig = new UpdateConfig(context);
        }
        return updateConfig;
    }
}

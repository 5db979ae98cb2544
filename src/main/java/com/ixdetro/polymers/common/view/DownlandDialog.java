/*
 * Shows an update prompt built from an UpdateConfig. When the user taps update and storage-write
 * permission is granted, it opens a market page, installs an APK already on disk, or downloads the
 * APK through DownloadManager with a progress dialog and then launches the installer. If the
 * installed version code is below the configured minimum, neither the prompt nor the progress
 * dialog can be closed by the user. onCreate picks the layout, button colour and a window width of
 * three quarters of the screen.
 */
package com.ixdetro.polymers.common.view;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixdetro.polymers.common.R;
import com.ixdetro.polymers.common.download.DownloadCallback;
import com.ixdetro.polymers.common.download.DownloadManager;
import com.ixdetro.polymers.common.model.UpdateConfig;
import com.ixdetro.polymers.common.utils.AppUtils;
import com.zentabex.baseutils.permission.OnPermissionListener;
import com.zentabex.baseutils.permission.PermissionUtil;

import java.io.File;

public class DownlandDialog extends Dialog {
    private Context mContext;
    private UpdateConfig mUpdateConfig;
    private DownloadManager mDownloadManager;

    /**
     * Style values are 0-based while the layout names are 1-based: 0 maps to style1, 1 to style2,
     * 2 to style3 and 3 to style4.
     */
    private int STYLE_BLUE = 0;
    private int STYLE_YELLOW = 1;
    private int STYLE_YELLOW_LIGHT = 2;
    private int STYLE_RED = 3;


    public DownlandDialog(@NonNull Context context, @NonNull UpdateConfig mUpdateConfig, @NonNull DownloadManager mDownloadManager) {
        super(context, R.style.UpdateDialog);
        this.mContext = context;
        this.mUpdateConfig = mUpdateConfig;
        this.mDownloadManager = mDownloadManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any style number outside 0–3 falls back to the style1 layout, the same as STYLE_BLUE.
        if (mUpdateConfig.getDialogStyle() == STYLE_BLUE) {
            setContentView(R.layout.sdk_dialog_update_style1);
        } else if (mUpdateConfig.getDialogStyle() == STYLE_YELLOW) {
            setContentView(R.layout.sdk_dialog_update_style2);
        } else if (mUpdateConfig.getDialogStyle() == STYLE_YELLOW_LIGHT) {
            setContentView(R.layout.sdk_dialog_update_style3);
        } else if (mUpdateConfig.getDialogStyle() == STYLE_RED) {
            setContentView(R.layout.sdk_dialog_update_style4);
        } else {
            setContentView(R.layout.sdk_dialog_update_style1);
        }
        setWidth();
        ImageButton ibClose = findViewById(R.id.ib_close);
        Button btnUpdate = findViewById(R.id.btn_update);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvSize = findViewById(R.id.tv_size);
        TextView tvDescription = findViewById(R.id.tv_description);
        // Every id looked up here must exist in all four layouts. Otherwise findViewById returns
        // null and the calls below throw.
        View line = findViewById(R.id.line);
        // With version code 5 and a minimum of 7, the close button and its divider are hidden and
        // back or outside touches are ignored. With the default minimum of 0, this never triggers.
        if (AppUtils.getVersionCode(mContext) < mUpdateConfig.getUpdateVersionMin()) {
            line.setVisibility(View.GONE);
            ibClose.setVisibility(View.GONE);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
        // Black text is used on the two yellow styles. White is used for all others, including
        // unknown style numbers.
        if (mUpdateConfig.getDialogStyle() == STYLE_YELLOW || mUpdateConfig.getDialogStyle() == STYLE_YELLOW_LIGHT) {
            btnUpdate.setTextColor(Color.BLACK);
        } else {
            btnUpdate.setTextColor(Color.WHITE);
        }
        // The title is formatted only when both the pattern and the version name exist. Otherwise
        // the layout's own title text stays.
        if (!TextUtils.isEmpty(mUpdateConfig.getTitleMessage()) && !TextUtils.isEmpty(mUpdateConfig.getUpdateVersionName())) {
            tvTitle.setText(String.format(mUpdateConfig.getTitleMessage(), mUpdateConfig.getUpdateVersionName()));
        }
        // The size label becomes visible only when a size is configured.
        if (!TextUtils.isEmpty(mUpdateConfig.getApkSize())) {
            tvSize.setText(String.format(mContext.getString(R.string.sdk_download_apk_size), mUpdateConfig.getApkSize()));
            tvSize.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mUpdateConfig.getReleaseNote())) {
            // Release notes carry a literal backslash-n pair, which is turned into real line
            // breaks here.
            tvDescription.setText(mUpdateConfig.getReleaseNote().replace("\\n", "\n"));
        }

        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All update work runs inside the grant callback, so nothing happens until
                // permission is given.
                PermissionUtil.request(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, true,
                        new OnPermissionListener() {
                            @Override
                            public void permissionGranted(@NonNull String[] permissions) {
                                // The prompt closes first, so only the progress dialog or the
                                // launched activity remains.
                                dismiss();
                                // UpdateConfig sets the download flag to true, so the market route
                                // is taken only after setNeedDownland(false).
                                if (!mUpdateConfig.isNeedDownland()){
                                    toMarket();
                                }else if (new File(mUpdateConfig.getFileSavePath()).exists()) {
                                    installApk(mUpdateConfig.getFileSavePath());
                                } else {
                                    final ProgressDialog progressDialog = new ProgressDialog(mContext);
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                    progressDialog.setProgress(0);
                                    // Progress reported through onProgress is shown against a
                                    // maximum of 100.
                                    progressDialog.setMax(100);
                                    progressDialog.setTitle(R.string.sdk_download_processing);
                                    // This repeats the minimum-version check, so a required update
                                    // cannot be backed out of during the download.
                                    if (AppUtils.getVersionCode(mContext) < mUpdateConfig.getUpdateVersionMin()) {
                                        progressDialog.setCanceledOnTouchOutside(false);
                                        progressDialog.setCancelable(false);
                                    }
                                    progressDialog.show();
                                    mDownloadManager.download(mUpdateConfig.getDownlandUrl(), mUpdateConfig.getFileSavePath(),
                                            new DownloadCallback() {
                                                @Override
                                                public void onProgress(int progress) {
                                                    progressDialog.setProgress(progress);
                                                }

                                                @Override
                                                public void onCompleted() {
                                                    // The installer is started from the same path the
                                                    // download was written to.
                                                    progressDialog.dismiss();
                                                    installApk(mUpdateConfig.getFileSavePath());
                                                }

                                                @Override
                                                public void onError() {
                                                    // On failure only the progress dialog closes. The
                                                    // prompt is already dismissed, so nothing remains on
                                                    // screen.
                                                    progressDialog.dismiss();
                                                }
                                            });
                                }
                            }

                            // On denial nothing runs, and the prompt stays open because dismiss is
                            // called only after a grant.
                            @Override
                            public void permissionDenied(@NonNull String[] permissions) {
                            }
                        });
            }
        });
    }

    private void setWidth() {
        Window window = getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        // For example, on a 1080-pixel-wide screen the dialog is 810 pixels wide and as tall as
        // its content.
        windowLayoutParams.width = (int) (getScreenWidth(getContext()) * 0.75f);
        windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowLayoutParams.gravity = Gravity.CENTER;
        window.setAttributes(windowLayoutParams);
    }

    /**
     * On API 17 and above, getRealSize gives the full physical width including system bars, while
     * older versions use getSize. Without a WindowManager, the width comes from the display
     * metrics.
     */
    private int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealSize(size);
        } else {
            windowManager.getDefaultDisplay().getSize(size);
        }
        return size.x;
    }

    private void installApk(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    private void toMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The market details URI is built from this app's own package name.
        intent.setData(Uri.parse("market://details?id=" + mContext.getPackageName()));
        mContext.startActivity(intent);
    }
}

/*
 * Requests runtime permissions as soon as it is created and finishes after reporting the outcome.
 * The permission array and a listener key come in the intent, and the listener is fetched from
 * PermissionUtil by that key. When the result is not a grant and the showTip extra is set, a
 * dialog first explains the refusal and links to the app settings page. The denial is reported
 * only once that dialog is dismissed.
 */
package com.zentabex.baseutils.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.ixdetro.polymers.common.R;

/**
 * Transparent activity started by {@link PermissionUtil}: asks for the permissions,
 * reports to the listener stored under "key", then finishes.
 */
public class PermissionActivity extends Activity {
    private static final int REQUEST_CODE = 64;
    private String[] mPermissions;
    private OnPermissionListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissions = getIntent().getStringArrayExtra("permission");
        // No listener may be stored for this key, so both reporting paths check for null.
        mListener = PermissionUtil.fetchListener(getIntent().getStringExtra("key"));
        ActivityCompat.requestPermissions(this, mPermissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PermissionUtil.isGranted(grantResults)) {
            if (mListener != null) mListener.permissionGranted(mPermissions);
            finish();
        } else if (getIntent().getBooleanExtra("showTip", false)) {
            // explain and offer the settings page before reporting the denial
            new AlertDialog.Builder(this)
                    .setMessage(R.string.sdk_permission_tip)
                    .setNegativeButton(R.string.sdk_permission_cancel, null)
                    .setPositiveButton(R.string.sdk_permission_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Settings is started from this activity, so no new-task flag is
                            // needed.
                            ToSettingUtil.start(PermissionActivity.this, false);
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Every way out of the dialog ends in a dismiss: the cancel button,
                            // the settings button and back. So the denial is reported and the
                            // activity finishes in each case.
                            denied();
                        }
                    })
                    .show();
        } else {
            denied();
        }
    }

    private void denied() {
        if (mListener != null) mListener.permissionDenied(mPermissions);
        finish();
    }
}

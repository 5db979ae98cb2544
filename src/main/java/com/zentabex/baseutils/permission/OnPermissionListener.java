/*
 * Callback for a permission request. Both methods receive the full requested array, not only the
 * granted or the denied part.
 */
package com.zentabex.baseutils.permission;

import android.support.annotation.NonNull;

/**
 * Result of {@link PermissionUtil#request}.
 */
public interface OnPermissionListener {
    void permissionGranted(@NonNull String[] permissions);

    void permissionDenied(@NonNull String[] permissions);
}

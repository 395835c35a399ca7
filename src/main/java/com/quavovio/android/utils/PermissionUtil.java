/*
 * Sorts permissions into granted and declined lists, either by checking their current state
 * through ContextCompat or by reading the result arrays of a permission request. The result goes
 * to one of two callbacks: the granted list only when nothing is declined, otherwise only the
 * declined list. The shown code does not open the system permission dialog itself.
 */
package com.quavovio.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    public static final int REQUEST_PERMISSIONS = 1;

    private OnPermissionsDeclined   onDeclined;
    private OnPermissionsGranted    onGranted;
    /**
     * Held for the helper's lifetime and used by request() for the permission checks.
     */
    private Context                 context;

    // Factory
    public static PermissionUtil Builder(Context context) {
        return new PermissionUtil(context);
    }

    PermissionUtil(Context context) {
        this.context = context;
    }

    // Setters
    public PermissionUtil setOnDeclinedListener(OnPermissionsDeclined onDeclined) {
        this.onDeclined = onDeclined;
        return this;
    }

    public PermissionUtil setOnGrantedListener(OnPermissionsGranted onGranted) {
        this.onGranted = onGranted;
        return this;
    }

    // Request and check
    public void request(String[] permissions) {
        // A null array throws; an empty array calls onGranted with an empty list, because nothing
        // is declined.
        if (permissions == null) {
            throw new InvalidParameterException("Empty requested permissions list");
        }

        List<String> declined   = new ArrayList<>();
        List<String> granted    = new ArrayList<>();

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                declined.add(permission);
            } else {
                granted.add(permission);
            }
        }

        // When anything is declined, the granted permissions are not reported.
        if (declined.isEmpty()) {
            if (onGranted != null) onGranted.onGranted(granted);
        } else {
            if (onDeclined != null) onDeclined.onDeclined(declined);
        }
    }

    /**
     * Pairs grantResults with permissions by index, so grantResults must not be longer than
     * permissions. Example: [CAMERA, RECORD_AUDIO] with [GRANTED, DENIED] calls onDeclined with
     * [RECORD_AUDIO].
     */
    public void check(String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            throw new InvalidParameterException("Empty grant results");
        }

        List<String> declined   = new ArrayList<>();
        List<String> granted    = new ArrayList<>();
        int index = 0;

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                declined.add(permissions[index]);
            } else {
                granted.add(permissions[index]);
            }

            index++;
        }

        if (declined.isEmpty()) {
            if (onGranted != null) onGranted.onGranted(granted);
        } else {
            if (onDeclined != null) onDeclined.onDeclined(declined);
        }
    }

    // Callbacks
    public interface OnPermissionsDeclined {
        void onDeclined(List<String> permissions);
    }

    public interface OnPermissionsGranted {
        void onGranted(List<String> permissions);
    }
}

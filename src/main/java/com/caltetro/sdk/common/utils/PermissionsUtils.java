/*
 * Singleton that requests READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE at runtime. chekPermissions
 * stores one pending callback and either answers at once or asks only for the missing permissions.
 * onRequestPermissionsResult must then be fed the activity's result to deliver the answer. The
 * callback receives at most one answer per request.
 */
package com.caltetro.sdk.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：读取手机状态（IMEI）和存储（保存截图）
 */
public class PermissionsUtils {

    /**
     * Results carrying any other request code are ignored by onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 100;
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static PermissionsUtils instance;
    private IPermissionsResult permissionsResult;

    public static synchronized PermissionsUtils getInstance() {
        if (instance == null) {
            instance = new PermissionsUtils();
        }
        return instance;
    }

    /**
     * Storing the callback replaces any earlier pending one, so only the most recent caller is
     * answered.
     */
    public void chekPermissions(Activity context, IPermissionsResult permissionsResult) {
        this.permissionsResult = permissionsResult;
        List<String> missing = new ArrayList<>();
        // Below API 23 the list stays empty and the callback passes immediately, since permissions
        // are granted at install time there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : PERMISSIONS) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            permissionsResult.passPermissons();
        } else {
            // Only the missing permissions are requested; for example, if phone state is already
            // granted, only storage is asked for.
            context.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        // No pending callback means this result was already handled or none was requested, so it
        // is dropped.
        if (requestCode != REQUEST_CODE || permissionsResult == null) {
            return;
        }
        IPermissionsResult result = permissionsResult;
        // The pending callback is cleared before it is invoked, so a repeated result for the same
        // request is ignored.
        permissionsResult = null;
        // A single denied entry fails the whole request; for example, [GRANTED, DENIED] calls
        // forbitPermissons. An empty grantResults array falls through to pass.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                result.forbitPermissons();
                return;
            }
        }
        result.passPermissons();
    }

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }
}

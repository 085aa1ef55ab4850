package com.zm.ahedy.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions; the answer arrives in the activity's onRequestPermissionsResult.
 */
public class PermissionUtil {

    public static boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Requests those of permissions not yet granted and returns them (empty: all granted). */
    public static List<String> needPermission(Activity activity, int requestCode, String[] permissions) {
        List<String> needed = new ArrayList<String>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) needed.add(permission);
        }
        if (needed.size() > 0) {
            ActivityCompat.requestPermissions(activity, needed.toArray(new String[needed.size()]), requestCode);
        }
        return needed;
    }
}

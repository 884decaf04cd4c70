/*
 * Singleton that asks for runtime permissions and reports pass or forbid to one stored callback.
 * requestPermission saves the activity, the permission list and the callback. The host must
 * forward onRequestPermissionsResult, and after the settings page it must call
 * onRequestPermissionsActivityResult, which checks the saved list again. Each new request replaces
 * the saved one.
 */
package com.fensatia.gamesdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionsUtils {

    private static final int REQUEST_CODE = 1024;
    private static PermissionsUtils instance;
    private Activity mActivity;
    private String[] mPermissions;
    private IPermissionsResult mResult;

    public static PermissionsUtils getInstance() {
        if (instance == null) {
            instance = new PermissionsUtils();
        }
        return instance;
    }

    public boolean lacksPermissions(Activity activity, String[] permissions) {
        // Below Android 6.0 permissions are granted at install time, so none can be missing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public void requestPermission(Activity activity, String[] permissions, IPermissionsResult result) {
        mActivity = activity;
        mPermissions = permissions;
        mResult = result;
        if (lacksPermissions(activity, permissions)) {
            // The answer arrives later, through the activity's callback, with request code 1024.
            activity.requestPermissions(permissions, REQUEST_CODE);
        } else {
            result.passPermissons();
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Ignores other request codes, and results that arrive before any request was made.
        if (requestCode != REQUEST_CODE || mResult == null) {
            return;
        }
        // An empty result means the request was interrupted: nothing was granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // A single denial clears the flag, so results [0, -1] end as false.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        report(granted);
    }

    /** Back from the app's settings page (request 11111): check the stored request again. */
    public void onRequestPermissionsActivityResult() {
        if (mResult != null) {
            report(!lacksPermissions(mActivity, mPermissions));
        }
    }

    private void report(boolean granted) {
        if (granted) {
            mResult.passPermissons();
        } else {
            mResult.forbitPermissons();
        }
    }

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }
}

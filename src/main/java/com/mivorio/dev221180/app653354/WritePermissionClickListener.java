/*
 * Handles the buttons of the storage permission dialog shown from Gallery99547's context menu,
 * asking for WRITE_EXTERNAL_STORAGE only on the positive button.
 */
package com.mivorio.dev221180.app653354;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class WritePermissionClickListener implements DialogInterface.OnClickListener {
    final Gallery99547 activity;
    WritePermissionClickListener(Gallery99547 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        askForPermission: {
            // Only BUTTON_POSITIVE reaches the request; any other button breaks out and does
            // nothing.
            switch(which) {
                default: {
                    break askForPermission;
                }
                case DialogInterface.BUTTON_POSITIVE: {
                }
            }
            // Uses the activity's permissionRequestCode, set to 2 before the dialog, so the result
            // reaches the wallpaper branch.
            ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, this.activity.permissionRequestCode);
        }
    }
}

/*
 * Dexter listener for a multi-permission request from RepostActivity. When every permission is
 * granted it runs onGranted, and when any is permanently denied it opens the app's settings
 * screen.
 */
package app.base;

import co.lanteren.repost.activities.RepostActivity;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class RepostPermissionListener implements MultiplePermissionsListener {
    public final RepostActivity activity;
    public final Function0 onGranted;

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        // The rationale step is skipped by continuing the request at once; a null token does
        // nothing.
        if (permissionToken != null) {
            permissionToken.continuePermissionRequest();
        }
    }

    public RepostPermissionListener(RepostActivity repostActivity, Function0 function0) {
        this.activity = repostActivity;
        this.onGranted = function0;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        if (multiplePermissionsReport != null) {
            if (multiplePermissionsReport.areAllPermissionsGranted()) {
                this.onGranted.invoke();
                return;
            }
            // A denial that is not permanent, or a null report, leads to no action at all.
            if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                RepostActivity.openAppSettings(this.activity);
            }
        }
    }
}

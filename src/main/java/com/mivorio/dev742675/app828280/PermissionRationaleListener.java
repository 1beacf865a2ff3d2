/*
 * Handles the buttons of the rationale dialog shown by Gallery179027: OK requests the storage
 * write permission using the activity's pendingRequestCode so its onRequestPermissionsResult
 * resumes the job, and any other button does nothing.
 */
package com.mivorio.dev742675.app828280;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener implements DialogInterface.OnClickListener {
    final Gallery179027 activity;

    PermissionRationaleListener(Gallery179027 activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, activity.pendingRequestCode);
				break;
			default:
				// Do nothing.
		}
	}
}

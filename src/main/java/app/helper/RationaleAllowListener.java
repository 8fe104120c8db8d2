package app.helper;

import android.app.Activity;
import android.content.DialogInterface;

import permissions.dispatcher.PermissionRequest;

/**
 * The rationale dialog's Allow button: it calls proceed() on the waiting request.
 */
public class RationaleAllowListener implements DialogInterface.OnClickListener {
    public final PermissionRequest request;

    public RationaleAllowListener(Activity activity, PermissionRequest request) {
        this.request = request;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        request.proceed();
    }
}

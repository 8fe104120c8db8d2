package app.helper;

import android.app.Activity;
import android.content.DialogInterface;

import permissions.dispatcher.PermissionRequest;

/**
 * The rationale dialog's Deny button: it calls cancel() on the waiting request.
 */
public class RationaleDenyListener implements DialogInterface.OnClickListener {
    public final PermissionRequest request;

    public RationaleDenyListener(Activity activity, PermissionRequest request) {
        this.request = request;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        request.cancel();
    }
}

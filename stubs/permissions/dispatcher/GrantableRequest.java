// Stand-in for the PermissionsDispatcher library (permissions.dispatcher), written for this
// project from how its code calls it. This is not the library's own code.
package permissions.dispatcher;

/**
 * A permission request that can run the guarded action once the permissions are granted.
 */
public interface GrantableRequest extends PermissionRequest {

    /**
     * Runs the action that needed the permissions.
     */
    void grant();
}

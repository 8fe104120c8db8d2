// Stand-in for the PermissionsDispatcher library (permissions.dispatcher), written for this
// project from how its code calls it. This is not the library's own code.
package permissions.dispatcher;

/**
 * A permission request waiting on the user, usually after a rationale is shown.
 */
public interface PermissionRequest {

    /**
     * Goes on to ask the system for the permissions.
     */
    void proceed();

    /**
     * Gives up on the request.
     */
    void cancel();
}

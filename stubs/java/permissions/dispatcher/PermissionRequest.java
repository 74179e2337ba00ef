// Stand-in for PermissionsDispatcher 2.x's PermissionRequest: the pending request a rationale proceeds with or cancels.
package permissions.dispatcher;

public interface PermissionRequest {

    void proceed();

    void cancel();
}

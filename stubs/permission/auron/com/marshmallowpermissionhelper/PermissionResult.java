// Working replacement for the MarshmallowPermissionHelper library (not served): only the members this app calls.
package permission.auron.com.marshmallowpermissionhelper;

public interface PermissionResult {
    void permissionGranted();

    void permissionDenied();

    void permissionForeverDenied();
}

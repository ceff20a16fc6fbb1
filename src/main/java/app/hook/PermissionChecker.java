/*
 * Callback answering a permission check for a permission name and pid.
 */
package app.hook;

public interface PermissionChecker {

    boolean checkPermission(String permission, int pid);
}

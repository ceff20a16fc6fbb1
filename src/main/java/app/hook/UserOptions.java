/*
 * Per-user settings: a fixed user id and system flag, plus a mutable active flag that starts
 * false.
 */
package app.hook;

public final class UserOptions {
    public boolean active;
    public final int userId;
    public final boolean isSystem;

    public UserOptions(int userId, boolean isSystem) {
        this.userId = userId;
        this.isSystem = isSystem;
    }
}

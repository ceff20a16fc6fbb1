package app.hook;

/** A guest package's state for one user of the space. */
public final class UserState {
    public int userId;
    public boolean installed = true;
    public boolean stopped;
}

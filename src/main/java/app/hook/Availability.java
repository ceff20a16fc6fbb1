package app.hook;

/** One precondition of a space operation. */
public interface Availability {
    boolean isAvailable();
}

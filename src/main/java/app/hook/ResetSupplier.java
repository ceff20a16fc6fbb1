package app.hook;

/** Performs a proxy-process reset and reports it. */
public interface ResetSupplier {
    ParcelableSize get();
}

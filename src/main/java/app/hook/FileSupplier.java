package app.hook;

import java.io.File;

/**
 * Deferred source of a File, produced when get is called.
 */
public interface FileSupplier {
   File get();
}

package errors;

/** A ByteSource could not give its header or body. */
public class ByteSourceException extends Exception {
    public ByteSourceException(String message) {
        super(message);
    }

    public ByteSourceException(String message, Throwable cause) {
        super(message, cause);
    }
}

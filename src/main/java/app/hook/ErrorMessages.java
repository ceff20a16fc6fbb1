package app.hook;

/** A short text for an exception: its message, or its type when it has none. */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    public static String errorMessage(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        String message = throwable.getMessage();
        return message == null || message.trim().isEmpty() ? throwable.getClass().getSimpleName() : message;
    }
}

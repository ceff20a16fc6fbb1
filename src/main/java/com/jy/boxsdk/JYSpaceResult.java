// The result type of the box engine (JYVirtualSpaceManager): an answer of the virtual-space
// engine: success flag, data, code and message.
package com.jy.boxsdk;

public final class JYSpaceResult<T> {

    private final boolean success;
    private final T data;
    private final String code;
    private final String message;

    private JYSpaceResult(boolean success, T data, String code, String message) {
        this.success = success;
        this.data = data;
        this.code = code;
        this.message = message;
    }

    public static <T> JYSpaceResult<T> of(boolean success, T data, String code, String message) {
        return new JYSpaceResult<>(success, data, code, message);
    }

    public static <T> JYSpaceResult<T> success(T data, String message) {
        return new JYSpaceResult<>(true, data, "ok", message);
    }

    public static <T> JYSpaceResult<T> failure(String code, String message) {
        return new JYSpaceResult<>(false, null, code, message);
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "JYSpaceResult{success=" + success + ", code=" + code + ", message=" + message + "}";
    }
}

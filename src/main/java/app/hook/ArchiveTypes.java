/*
 * Maps type code 1 to "APKS" and 2 to "XAPK"; any other code throws NullPointerException.
 */
package app.hook;

/**
 * Archive type formatter.
 */
public abstract class ArchiveTypes {
    public static String formatName(int type) {
        return switch (type) {
            case 1 -> "APKS";
            case 2 -> "XAPK";
            default -> throw new NullPointerException();
        };
    }
}

/*
 * Packs two ints into one long: low in bits 0–31, high above.
 */
package app.hook;

public abstract class PackedLongs {
    public static long packIntPair(int low, int high) {
        return (low & 0xFFFFFFFFL) | ((long) high << 32);
    }
}

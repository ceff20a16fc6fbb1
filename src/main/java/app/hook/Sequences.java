package app.hook;

/**
 * Shared constant holding the values one through six in ascending order.
 */
public abstract class Sequences {
    public static final int[] values1To6 = {1, 2, 3, 4, 5, 6};
}

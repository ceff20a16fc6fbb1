/*
 * Integer constants naming four color resources; the private constructor prevents any instance.
 */
package com.renvatec.adlib;

public final class R$color {
    public static final int colorAccent = 0x7f060063;
    public static final int colorMainBg = 0x7f060077;
    public static final int colorPrimary = 0x7f060078;
    public static final int colorPrimaryDark = 0x7f060079;

    private R$color() {}
}

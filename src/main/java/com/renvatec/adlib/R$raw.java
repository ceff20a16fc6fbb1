/*
 * Identifiers for two raw resources; the class cannot be instantiated.
 */
package com.renvatec.adlib;

public final class R$raw {
    public static final int keep = 0x7f110000;
    public static final int whitelists = 0x7f110002;

    private R$raw() {}
}

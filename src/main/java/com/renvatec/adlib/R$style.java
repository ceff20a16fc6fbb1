/*
 * Identifiers for two style resources, in a constant-only class with no instances.
 */
package com.renvatec.adlib;

public final class R$style {
    public static final int Animation = 0x7f130006;
    public static final int startTheme = 0x7f130516;

    private R$style() {}
}

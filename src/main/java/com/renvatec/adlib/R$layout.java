/*
 * Holds one layout resource identifier; the private constructor prevents instances.
 */
package com.renvatec.adlib;

public final class R$layout {
    public static final int activity_ad_third_part = 0x7f0d002f;

    private R$layout() {}
}

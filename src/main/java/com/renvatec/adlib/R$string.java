/*
 * A single string resource identifier, held in a non-instantiable constant class.
 */
package com.renvatec.adlib;

public final class R$string {
    public static final int text_flashing_screen_junyun = 0x7f12052a;

    private R$string() {}
}

/*
 * Integer constants identifying six drawable resources, grouped as static fields in a class whose
 * private constructor prevents instances.
 */
package com.renvatec.adlib;

public final class R$drawable {
    public static final int accelerate_background = 0x7f080077;
    public static final int icon_splash_logo = 0x7f08026f;
    public static final int icon_splash_logo_bottom = 0x7f080270;
    public static final int layer_launcher = 0x7f08038a;
    public static final int shape_ad_tips = 0x7f0804bf;
    public static final int shape_skip_view = 0x7f0804c8;

    private R$drawable() {}
}

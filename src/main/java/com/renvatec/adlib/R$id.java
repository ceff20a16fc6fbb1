/*
 * Integer constants identifying the view ids used in the ad page layout; the binding class looks
 * most of them up as children of the inflated root.
 */
package com.renvatec.adlib;

public final class R$id {
    public static final int copyrightT = 0x7f0a01e9;
    public static final int fl_ad_container = 0x7f0a02c8;
    public static final int ly_app_logo = 0x7f0a0735;
    public static final int ly_skip_container = 0x7f0a0738;
    public static final int ly_skip_container_inner = 0x7f0a0739;
    public static final int ly_vip_skip_container_inner = 0x7f0a073a;
    /**
     * The binding never searches for this id; it treats the root view itself as this container.
     */
    public static final int rl_ad_container = 0x7f0a0887;
    public static final int tv_ad_tips = 0x7f0a0ca3;
    public static final int tv_remain_time = 0x7f0a0ce6;
    public static final int tv_skip_tips = 0x7f0a0cf0;
    public static final int tv_vip_skip_tips = 0x7f0a0cff;

    private R$id() {}
}

/*
 * Identifiers for five XML resources, kept as static constants in a class whose private
 * constructor prevents instances.
 */
package com.renvatec.adlib;

public final class R$xml {
    public static final int anythink_bk_gdt_file_path = 0x7f150000;
    public static final int anythink_bk_tt_file_path = 0x7f150001;
    public static final int file_paths = 0x7f150005;
    public static final int gdt_file_path = 0x7f150007;
    public static final int network_security_config = 0x7f15000a;

    private R$xml() {}
}

/*
 * Holds five XML resource IDs sharing the prefix 0x7f15; decimal 2132082693 is 0x7f150005, so the
 * list still ascends.
 */
package mobi.welrano.accelerator;

public final class R$xml {
  public static final int backup_rules = 0x7f150002;

  public static final int data_extraction_rules = 0x7f150004;

  public static final int file_paths = 2132082693;

  public static final int install_apk_paths = 0x7f150008;

  public static final int network_security_config = 0x7f15000a;

  private R$xml() {}
}

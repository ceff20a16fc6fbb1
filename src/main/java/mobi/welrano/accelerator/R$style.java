/*
 * Holds five style resource IDs, all 0x7f13xxxx; decimal 2131951903 is 0x7f13011f, which falls
 * between 0x7f13000d and 0x7f13034f.
 */
package mobi.welrano.accelerator;

public final class R$style {
  public static final int AppThemeTransparent = 0x7f13000d;

  public static final int DialogActivityTheme = 2131951903;

  public static final int Theme_Accelerator = 2131952258;

  public static final int UpdateAppNumberProgressBar_blue = 0x7f13034f;

  public static final int stephenCustomDialog = 0x7f130517;

  private R$style() {}
}

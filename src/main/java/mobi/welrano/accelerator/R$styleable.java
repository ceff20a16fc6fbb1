/*
 * Groups attribute IDs per custom view. Each int[] lists one view's attribute IDs in ascending
 * order, and each name_attribute int is a zero-based position in that view's array. The arrays are
 * static final but are not constant variables, so they are built when the class is first
 * initialised, while the index ints are copied into callers like any other constant. An index
 * means something only against its own array, and each index list follows the character order of
 * the attribute names, matching the ascending IDs.
 */
package mobi.welrano.accelerator;

public final class R$styleable {
  /**
   * There are two entries: AdaptiveTextGroup_textColor (0) selects 0x7f0406a0 and
   * AdaptiveTextGroup_textSize (1) selects 0x7f0406b4.
   */
  public static final int[] AdaptiveTextGroup = new int[] {
    0x7f0406a0, 0x7f0406b4
  };

  public static final int AdaptiveTextGroup_textColor = 0x00000000;

  public static final int AdaptiveTextGroup_textSize = 0x00000001;

  public static final int[] CircularProgressView = new int[] {
    0x7f040051, 0x7f040052, 0x7f0404e2, 0x7f0404e3, 0x7f0404e4, 0x7f0404e5, 0x7f0404e6, 0x7f0404e7, 0x7f040568, 0x7f040569,
    0x7f04056a, 0x7f04056b
  };

  /**
   * The indices 0 through 0xb below map one-to-one onto the twelve entries of
   * CircularProgressView. For example, CircularProgressView_progress at 7 selects 0x7f0404e7.
   */
  public static final int CircularProgressView_backColor = 0x00000000;

  public static final int CircularProgressView_backWidth = 0x00000001;

  public static final int CircularProgressView_progCenterColor = 0x00000002;

  public static final int CircularProgressView_progColor = 0x00000003;

  public static final int CircularProgressView_progEndColor = 0x00000004;

  public static final int CircularProgressView_progStartColor = 0x00000005;

  public static final int CircularProgressView_progWidth = 0x00000006;

  public static final int CircularProgressView_progress = 0x00000007;

  public static final int CircularProgressView_shawColor = 0x00000008;

  public static final int CircularProgressView_shawDx = 0x00000009;

  public static final int CircularProgressView_shawDy = 0x0000000a;

  /**
   * At 0xb, which is 11, this is the last valid index of the twelve-entry array and selects
   * 0x7f04056b; any index of 12 or more would fall outside it.
   */
  public static final int CircularProgressView_shawWidth = 0x0000000b;

  /**
   * This is a single-entry array, so its only index constant, CornersGifView_auto_play, is 0;
   * DolphinGameActionView and GameActionBtn below follow the same one-entry pattern.
   */
  public static final int[] CornersGifView = new int[] {
    0x7f04004f
  };

  public static final int CornersGifView_auto_play = 0x00000000;

  public static final int[] DolphinGameActionView = new int[] {
    0x7f0401a0
  };

  public static final int DolphinGameActionView_dolphinActionPresentation = 0x00000000;

  public static final int[] GameActionBtn = new int[] {
    0x7f040724
  };

  public static final int GameActionBtn_viewType = 0x00000000;

  public static final int[] SideBarView = new int[] {
    0x7f040585, 0x7f040586, 0x7f040587, 0x7f040588
  };

  public static final int SideBarView_sidebarBigCircleBgColor = 0x00000000;

  public static final int SideBarView_sidebarCircleBgColor = 0x00000001;

  public static final int SideBarView_sidebarSelectTextColor = 0x00000002;

  public static final int SideBarView_sidebarUnSelectTextColor = 0x00000003;

  public static final int[] SpeedTestLineView = new int[] {
    0x7f0401c9, 0x7f0401ca, 0x7f0401cb, 0x7f040625, 0x7f040626, 0x7f040627
  };

  public static final int SpeedTestLineView_endColor = 0x00000000;

  public static final int SpeedTestLineView_endColorBg = 0x00000001;

  public static final int SpeedTestLineView_endColorLine = 0x00000002;

  public static final int SpeedTestLineView_starColor = 0x00000003;

  public static final int SpeedTestLineView_starColorBg = 0x00000004;

  public static final int SpeedTestLineView_starColorLine = 0x00000005;

  public static final int[] UpdateAppNumberProgressBar = new int[] {
    0x7f0404f0, 0x7f0404f1, 0x7f0404f2, 0x7f0404f3, 0x7f0404f4, 0x7f0404f5, 0x7f0404f6, 0x7f0404f7, 0x7f0404f8, 0x7f0404f9,
    0x7f0404fa, 0x7f0404fb
  };

  /**
   * UpdateAppNumberProgressBar has twelve entries, 0x7f0404f0 through 0x7f0404fb. progress_current
   * at 0 selects the first, and progress_unreached_color at 0xb selects the last.
   */
  public static final int UpdateAppNumberProgressBar_progress_current = 0x00000000;

  public static final int UpdateAppNumberProgressBar_progress_end_color = 0x00000001;

  public static final int UpdateAppNumberProgressBar_progress_max = 0x00000002;

  public static final int UpdateAppNumberProgressBar_progress_reached_bar_height = 0x00000003;

  public static final int UpdateAppNumberProgressBar_progress_reached_color = 0x00000004;

  public static final int UpdateAppNumberProgressBar_progress_start_color = 0x00000005;

  public static final int UpdateAppNumberProgressBar_progress_text_color = 0x00000006;

  public static final int UpdateAppNumberProgressBar_progress_text_offset = 0x00000007;

  public static final int UpdateAppNumberProgressBar_progress_text_size = 0x00000008;

  public static final int UpdateAppNumberProgressBar_progress_text_visibility = 0x00000009;

  public static final int UpdateAppNumberProgressBar_progress_unreached_bar_height = 0x0000000a;

  public static final int UpdateAppNumberProgressBar_progress_unreached_color = 0x0000000b;

  /**
   * There are seven entries, so the WaveAnimView indices run from 0 to 6.
   */
  public static final int[] WaveAnimView = new int[] {
    0x7f04072f, 0x7f040730, 0x7f040731, 0x7f040732, 0x7f040733, 0x7f040734, 0x7f040735
  };

  public static final int WaveAnimView_wave_anim_center_color = 0x00000000;

  public static final int WaveAnimView_wave_anim_distance = 0x00000001;

  public static final int WaveAnimView_wave_anim_radius = 0x00000002;

  public static final int WaveAnimView_wave_anim_ring_color = 0x00000003;

  public static final int WaveAnimView_wave_anim_ring_width = 0x00000004;

  public static final int WaveAnimView_wave_anim_spacing = 0x00000005;

  /**
   * At index 6, this is the last entry and selects 0x7f040735.
   */
  public static final int WaveAnimView_wave_anim_spread_color = 0x00000006;

  private R$styleable() {}
}

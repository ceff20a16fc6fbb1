/*
 * Holds a single string key whose value equals its constant name.
 */
package mobi.welrano.accelerator.constants;

public class PreConstants {
    /**
     * 自动启动加速游戏
     */
    public  static final String AUTOMATIC_LAUNCH_GAME="AUTOMATIC_LAUNCH_GAME";


}

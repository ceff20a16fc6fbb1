/*
 * Holds one timer's label and its length in minutes and seconds.
 */
package mobi.welrano.accelerator.tool.gameTimerTool

data class GameTimeBean(var name: String, var minute: Int, var sec: Int)

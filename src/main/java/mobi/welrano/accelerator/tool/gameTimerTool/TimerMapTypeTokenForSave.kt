/*
 * Gson type token for the stored map of game id to timer list, used by saveTimers.
 */
package mobi.welrano.accelerator.tool.gameTimerTool

import java.util.ArrayList
import java.util.TreeMap

import com.google.gson.reflect.TypeToken as GenericType

internal class TimerMapTypeTokenForSave : GenericType<TreeMap<Int, ArrayList<GameTimeBean>>>()

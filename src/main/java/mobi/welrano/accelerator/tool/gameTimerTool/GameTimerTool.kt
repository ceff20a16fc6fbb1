/*
 * Manages per-game timer floating windows: a draggable home button, an edit panel holding up to
 * four timers, and a detail strip that shows them. setTimerVisible is the entry point. It suffixes
 * the three window tags with the game id, then either shows the home window (asking for float
 * permission first if needed) and starts a one-second orientation ticker, or closes everything.
 * Tapping the home window toggles the edit panel, and closing the edit panel writes its list back
 * to storage. Timers for every game live in one JSON map from game id to list, stored under
 * "GameTimeToolData", and each storage method parses and rewrites that map whole.
 */
package mobi.welrano.accelerator.tool.gameTimerTool

import android.app.Activity
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.util.AccelManager as AnalyticsTracker

import com.github.gzuliyujiang.wheelview.widget.WheelView
import com.google.gson.Gson
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.permission.PermissionUtils
import com.suke.widget.SwitchButton

import app.util.DensityUtils
import device.util.ScreenHelper as ScreenUtils

import java.util.Collections
import kotlin.jvm.internal.Ref
import com.chad.library.adapter.base.BaseQuickAdapter
import java.util.TreeMap

import app.storage2.Logger

import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.model.ActionExtraInfo
import mobi.welrano.accelerator.model.BeanAppEventForAction

import app.storage.KeyValueStore

class GameTimerTool {

    /**
     * Last seen landscape state. The ticker compares against it to detect orientation changes, and
     * setTimerVisible and setGameRunning reset it.
     */
    private var gameRunning: Boolean = false
    /**
     * Mirrors the edit panel's enable switch. While false, opening the edit panel or adding a
     * timer does not bring up the detail strip.
     */
    private var timerEnabled: Boolean = true
    /**
     * These defaults are replaced by setTimerVisible with game-id-suffixed tags before any window
     * is shown. The detail tag also serves as the storage key for the strip's saved position.
     */
    private var homeTag: String = "GameTimeToolHome"
    private var editTag: String = "GameTimeToolHomeEdit"
    private var detailTag: String = "GameTimerTag"
    /**
     * Rebuilt each time the edit panel is built and never cleared, so hideEditAndSave can still
     * save its list after the panel is dismissed.
     */
    private var timerAdapter: TimerAdapter? = null
    /**
     * Created in the detail strip's layout callback and set to null whenever the strip hides, so
     * every edit-panel update to it is skipped while the strip is closed.
     */
    private var detailAdapter: TimerDetailAdapter? = null
    /**
     * Only one ticker exists at a time: startTicker cancels the old one before creating a new one,
     * and setTimerVisible(false) cancels it.
     */
    private var countDownTimer: CountDownTimer? = null

    companion object {
        /**
         * The edit list's item click in the form TimerPickerClickListener passes it: the panels,
         * the delete button, the form's captured state (selected timer, edit mode, name, minutes,
         * seconds) and the two wheels. It loads the tapped timer into the form and switches to
         * edit mode.
         */
        fun onItemClickImpl(
            llhTimerLayout: LinearLayout,
            flAddTimer: LinearLayout,
            tvTimerDelete: View,
            timer: Ref.ObjectRef<GameTimeBean?>,
            gameTimerTool: GameTimerTool,
            isEdit: Ref.BooleanRef,
            editTimerName: EditText,
            secondPicker: WheelView,
            minutePicker: WheelView,
            timerName: Ref.ObjectRef<String>,
            currentMinutes: Ref.IntRef,
            currentSeconds: Ref.IntRef,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            Logger.debug("adapter setOnItemClickListener position $position")
            llhTimerLayout.visibility = View.GONE
            flAddTimer.visibility = View.VISIBLE
            tvTimerDelete.visibility = View.VISIBLE
            // The tool's timerAdapter supplies the row, so timer holds the same object as the edit
            // list, and later field changes on it show up in that list directly.
            timer.element = gameTimerTool.timerAdapter?.data?.get(position)
            timer.element?.let { tr ->
                editTimerName.setText(tr.name)
                secondPicker.setDefaultPosition(tr.sec)
                minutePicker.setDefaultPosition(tr.minute)
                timerName.element = tr.name
                currentMinutes.element = tr.minute
                currentSeconds.element = tr.sec
            }
            isEdit.element = true
        }
    }

    /**
     * Builds the edit panel only if it is not already shown, then opens the detail strip when
     * timers are enabled. The locals declared inside the layout callback (name, minutes, seconds,
     * isEdit, timer) are captured by every listener and act as the form's state.
     */
    private fun showEditFloat(gameId: Int) {
        if (!EasyFloat.isShow(editTag)) {
            EasyFloat.with(App.getInstance().applicationContext)
                .setTag(editTag)
                .setLayout(R.layout.edit_timers_layout) { view ->
                    val llhTimerLayout = view.findViewById<LinearLayout>(R.id.llh_table)!!
                    val flAddTimer = view.findViewById<LinearLayout>(R.id.fl_timers)!!
                    val layout_adds: HorizontalScrollView = view.findViewById(R.id.layout_adds)!!
                    val ivEditClose = view.findViewById<View>(R.id.iv_edit_close)!!
                    val ivTimerAdd = view.findViewById<ImageView>(R.id.iv_add)!!
                    val timerList_enable = view.findViewById<View>(R.id.timerList_enable)!!
                    val flTimerList = view.findViewById<RecyclerView>(R.id.rv)!!
                    val minutePicker = view.findViewById<WheelView>(R.id.wheel_minute)!!
                    val secondPicker = view.findViewById<WheelView>(R.id.wheel_second)!!
                    val editTimerName = view.findViewById<EditText>(R.id.edt_timer_name)!!
                    val tvTimerDelete = view.findViewById<View>(R.id.tv_timer_delete)!!
                    val addItemToTimers = view.findViewById<View>(R.id.tv_timer_add)!!
                    val enableTimer = view.findViewById<SwitchButton>(R.id.swtich_enable_timer)!!

                    // Opens or closes the detail strip right away, and keeps the choice for later
                    // adds and panel openings.
                    enableTimer.setOnCheckedChangeListener { checkId, checkStatus ->
                        setDetailVisible(gameId, checkStatus)
                        timerEnabled = checkStatus
                    }
                    enableTimer.isChecked = timerEnabled

                    var timerName = ""
                    var currentMinutes = 0
                    var currentSeconds = 0

                    // 默认设置判断是否在编辑闹钟界面
                    var isEdit = false
                    var timer: GameTimeBean? = null

                    val minuteItems = mutableListOf<String>()
                    // The minute wheel holds 0 to 9 and the second wheel 0 to 59, in order, so a
                    // wheel position is its value. The longest timer is therefore 9:59.
                    for (i in 0 until 10) {
                        minuteItems.add(i.toString())
                    }
                    val secondItems = mutableListOf<String>()
                    for (i in 0 until 60) {
                        secondItems.add(i.toString())
                    }

                    secondPicker.setData(secondItems)
                    // The save button reads these captured values rather than the wheels, so every
                    // selection must pass through these listeners.
                    secondPicker.setOnWheelChangedListener(SecondWheelListener { currentSeconds = it })
                    minutePicker.setData(minuteItems)
                    minutePicker.setOnWheelChangedListener(MinuteWheelListener { currentMinutes = it })

                    // Resets the form to a blank new timer: name cleared, both wheels at 0, delete
                    // hidden, and isEdit false so that save inserts.
                    ivTimerAdd.setOnClickListener {
                        llhTimerLayout.visibility = View.GONE
                        flAddTimer.visibility = View.VISIBLE
                        tvTimerDelete.visibility = View.GONE
                        timerName = ""
                        currentMinutes = 0
                        currentSeconds = 0
                        editTimerName.setText(timerName)
                        secondPicker.setDefaultPosition(0)
                        minutePicker.setDefaultPosition(0)
                        isEdit = false
                    }
                    // Shows the list and hides the form. performClick on this view is how save,
                    // delete and panel build return to the list.
                    timerList_enable.setOnClickListener {
                        llhTimerLayout.visibility = View.VISIBLE
                        flAddTimer.visibility = View.GONE
                    }
                    ivEditClose.setOnClickListener {
                        hideEditAndSave(gameId)
                    }

                    // Keeps timerName in step with the text box, which is limited to five
                    // characters.
                    editTimerName.addTextChangedListener(MaxLengthTextWatcher({ timerName = it }, editTimerName))

                    // 闹钟编辑页面中闹钟列表
                    val flTimerListLayoutManager = ShowEditLayoutManager(flTimerList.context)
                    flTimerList.layoutManager = flTimerListLayoutManager
                    timerAdapter = TimerAdapter()
                    flTimerList.adapter = timerAdapter
                    // A drag reorders timerAdapter, and this callback swaps the same two positions
                    // in the detail list so both lists stay index-aligned. The new order is stored
                    // only when the list is saved.
                    val htr = HorizontalItemTouchHelperCallback(timerAdapter!!) { first, second ->
                        Logger.debug("adapter moveFinish fromPosition:$first toPosition:$second")
                        detailAdapter?.notifyItemMoved(first, second)
                        detailAdapter?.data?.let { Collections.swap(it, first, second) }
                    }
                    ItemTouchHelper(htr).attachToRecyclerView(flTimerList)
                    // Four timers per game is the cap, which addTimer also enforces. At four, the
                    // add button is greyed out and unclickable, and the same check runs again
                    // after each delete and add.
                    if (getTimers(gameId).size >= 4) {
                        ivTimerAdd.setImageResource(R.drawable.edit_add_disable)
                        ivTimerAdd.isClickable = false
                    } else {
                        ivTimerAdd.setImageResource(R.drawable.edit_add)
                        ivTimerAdd.isClickable = true
                    }
                    val timers = getTimers(gameId)
                    timerAdapter?.setList(timers)
                    // Loads the tapped timer into the form and sets isEdit so that save updates
                    // instead of inserting.
                    timerAdapter?.setOnItemClickListener { _, _, position ->
                        Logger.debug("adapter setOnItemClickListener position $position")
                        llhTimerLayout.visibility = View.GONE
                        flAddTimer.visibility = View.VISIBLE
                        tvTimerDelete.visibility = View.VISIBLE
                        timer = timerAdapter?.data?.get(position)
                        timer?.let { tr ->
                            editTimerName.setText(tr.name)
                            secondPicker.setDefaultPosition(tr.sec)
                            minutePicker.setDefaultPosition(tr.minute)
                            timerName = tr.name
                            currentMinutes = tr.minute
                            currentSeconds = tr.sec
                        }
                        isEdit = true
                    }
                    tvTimerDelete.setOnClickListener {
                        timer?.let { timer ->
                            // 在删除时，根据闹钟列表中选中的闹钟的位置，找到设置闹钟界面中的位置。
                            val index = detailAdapter?.data?.indexOf(timer) ?: 0
                            // removeTimer matches this timer by equals against a freshly parsed
                            // copy of the stored list.
                            removeTimer(gameId, timer)
                            timerAdapter?.remove(timer)
                            // Reset runs before removeAt, while the entry at index is still the
                            // deleted timer. When the strip is closed, detailAdapter is null,
                            // index falls back to 0, and every detail call is skipped.
                            detailAdapter?.resetTimer(index)
                            detailAdapter?.data?.removeAt(index)
                            detailAdapter?.notifyItemRemoved(index)
                            // Rebinds the row now at index, passing the new size as the payload.
                            detailAdapter?.notifyItemChanged(index, detailAdapter?.data?.size)
                            // 如果不需要设置快速闹钟，需要隐藏掉快速闹钟悬浮窗
                            if (detailAdapter?.data.isNullOrEmpty()) {
                                setDetailVisible(gameId, false)
                            }
                            timerList_enable.performClick()

                            // Recheck the cap, so deleting one of four timers re-enables the add
                            // button.
                            if (timerAdapter?.data?.size!! >= 4) {
                                ivTimerAdd.setImageResource(R.drawable.edit_add_disable)
                                ivTimerAdd.isClickable = false
                            } else {
                                ivTimerAdd.setImageResource(R.drawable.edit_add)
                                ivTimerAdd.isClickable = true
                            }
                            layout_adds.requestLayout()
                        }
                    }
                    // Rejects 0:00 with a toast. In edit mode it changes the selected object,
                    // saves the whole edit list, copies the same values into the detail row at
                    // that index and resets it. In add mode it stores a new timer and inserts it
                    // at the front of both lists.
                    addItemToTimers.setOnClickListener {
                        if (currentMinutes == 0 && currentSeconds == 0) {
                            Toast.makeText(App.getInstance().applicationContext, "请选择时间", Toast.LENGTH_SHORT).show();
                        } else {
                            if (isEdit) {
                                // timer came from this list, so it is found here; the fallback 0
                                // covers a null adapter.
                                val index = timerAdapter?.data?.indexOf(timer) ?: 0
                                timer?.name = if (timerName.isNullOrEmpty()) {
                                    "计时器"
                                } else {
                                    timerName
                                }
                                timer?.minute = currentMinutes
                                timer?.sec = currentSeconds
                                timerAdapter?.notifyItemChanged(index)
                                val timers = ArrayList<GameTimeBean>()
                                timerAdapter?.data?.let { timers.addAll(it) }
                                saveTimers(gameId, timers)
                                // The detail list is loaded by its own getTimers call, so its row
                                // may be a separate object, and its fields are copied explicitly.
                                detailAdapter?.data?.get(index)?.apply {
                                    name = if (timerName.isNullOrEmpty()) {
                                        "计时器"
                                    } else {
                                        timerName
                                    }
                                    minute = currentMinutes
                                    sec = currentSeconds
                                }
                                detailAdapter?.resetTimer(index)
                                detailAdapter?.notifyItemChanged(index)
                            } else {
                                val newTimer = GameTimeBean(if (timerName.isNullOrEmpty()) {
                                    "计时器"
                                } else {
                                    timerName
                                }, currentMinutes, currentSeconds)
                                // addTimer puts the new timer at the front of the stored list, and
                                // both adapters insert at 0 to keep the same order.
                                addTimer(gameId, newTimer)
                                timerAdapter?.addData(0, newTimer)
                                detailAdapter?.addData(0, newTimer)
                                if (timerAdapter?.data?.size!! >= 4) {
                                    ivTimerAdd.setImageResource(R.drawable.edit_add_disable)
                                    ivTimerAdd.isClickable = false
                                } else {
                                    ivTimerAdd.setImageResource(R.drawable.edit_add)
                                    ivTimerAdd.isClickable = true
                                }
                                layout_adds.requestLayout()
                                // Analytics payload maps 1-based position to total seconds. For
                                // example, a single 2:05 timer gives {1: "125"}.
                                val result = HashMap<Int, String>()
                                timerAdapter?.data?.let {
                                    for ((index, timerBean) in it.withIndex()) {
                                        result[index + 1] = (timerBean.minute * 60 +
                                                timerBean.sec).toString()
                                    }
                                }
                                AnalyticsTracker.reportEvent(BeanAppEventForAction(
                                    "timetools-time-show", ActionExtraInfo(gameId, data = Gson().toJson(result))))
                                // When the strip was hidden, the first added timer brings it up,
                                // provided timers are enabled.
                                if (timerEnabled && !EasyFloat.isShow(detailTag)) {
                                    setDetailVisible(gameId, true)
                                }
                            }
                            timerList_enable.performClick()
                        }
                    }
                    // Each new panel opens on the list view.
                    timerList_enable.performClick()
                }
                .setGlobalAnim(true)
                .setGravity(Gravity.START or Gravity.CENTER_VERTICAL, DensityUtils.dp2px(10f), 0)
                .setAnimator(DefaultAnimator(0))
                .setSidePattern(SidePattern.RESULT_SIDE)
                .setShowPattern(ShowPattern.ALL_TIME)
                .setDragEnable(false)
                .hasEditText(true)
                .show()
        }
        // Runs even if the panel was already showing.
        if (timerEnabled) {
            setDetailVisible(gameId, true)
        }
    }

    /**
     * Home window, draggable, at the left edge 50dp down. A tap opens the edit panel, or closes
     * and saves it if it is open. The report sends "1" here, and closeFloats sends "0".
     */
    private fun showHomeFloat(gameId: Int) {
        EasyFloat.with(App.getInstance().applicationContext)
            .setTag(homeTag)
            .setLayout(R.layout.float_home_layout) { view ->
                view.setOnClickListener {
                    if (EasyFloat.isShow(editTag)) {
                        hideEditAndSave(gameId)
                    } else {
                        showEditFloat(gameId)
                    }
                }
            }
            .setGlobalAnim(true)
            .setGravity(Gravity.START, 0, DensityUtils.dp2px(50f))
            .setAnimator(DefaultAnimator(0))
            .setShowPattern(ShowPattern.ALL_TIME)
            .setDragEnable(true)
            .registerCallback { }
            .show()
        AnalyticsTracker.reportEvent(BeanAppEventForAction("timetools_set_show", ActionExtraInfo(gameId, data = "1")))
    }

    /**
     * Dismisses the panel first, then saves the edit list only when a current activity has float
     * permission and an edit list exists. The list is copied into a new ArrayList before saving.
     */
    private fun hideEditAndSave(gameId: Int) {
        EasyFloat.dismiss(editTag)
        val timers = ArrayList<GameTimeBean>()
        timerAdapter?.data?.let { timers.addAll(it) }
        val currentActivity = App.getInstance().globalBean.mCurrentActivity
        if (currentActivity == null || !PermissionUtils.checkPermission(currentActivity)) {
        } else if (timerAdapter != null) {
            saveTimers(gameId, timers)
        }
    }

    /**
     * Detail countdowns are reset before their adapter is dropped. The edit panel is then closed
     * through hideEditAndSave, so its list is still saved.
     */
    private fun closeFloats(gameId: Int) {
        detailAdapter?.resetAllTimers()
        detailAdapter = null
        EasyFloat.dismiss(homeTag)
        hideEditAndSave(gameId)
        EasyFloat.dismiss(detailTag)
        AnalyticsTracker.reportEvent(BeanAppEventForAction("timetools_set_show", ActionExtraInfo(gameId, data = "0")))
    }

    /**
     * The tags are rebuilt on every call, so each game keeps its own windows. Without permission,
     * a popup asks for it; on grant, its callback shows the home window, reports true and starts
     * the ticker. A given callback is told false right away, and the method returns.
     */
    fun setTimerVisible(activity: Activity, show: Boolean, gameId: Int,
        callBack: ((isSuccess: Boolean) -> Unit)?) {
        homeTag = "GameTimeToolHome$gameId"
        editTag = "GameTimeToolHomeEdit$gameId"
        detailTag = "GameTimerTag$gameId"
        if (show) {
            val hasPermission = PermissionUtils.checkPermission(activity)
            if (hasPermission) showHomeFloat(gameId)
            else {
                GameDialogPermissionPopup.show(activity, hasPermission,
                    "完成以下授权开启技能计时器", "用于配置编辑技能计时器") {
                    showHomeFloat(gameId)
                    callBack?.invoke(true)
                    // The baseline is set before the ticker starts, so the first tick does not
                    // mistake the current orientation for a change.
                    gameRunning = ScreenUtils.isLandscape()
                    this.startTicker()
                }
                if (callBack != null) {
                    callBack(false)
                    return
                }
            }
        } else {
            closeFloats(gameId)
            countDownTimer?.cancel()
            countDownTimer = null
        }
        // Reached when showing with permission, when hiding, or when no callback was given. The
        // ticker is restarted only when showing.
        callBack?.invoke(true)
        gameRunning = ScreenUtils.isLandscape()
        if (show) startTicker()
    }

    /**
     * Showing reads the saved "x,y" from the detail tag key. With nothing saved, the default is
     * screen width minus 70dp, and 140dp; on a 1080 px wide screen at density 3 that is "870,420".
     * Hiding resets all countdowns and drops the adapter.
     */
    fun setDetailVisible(gameId: Int, show: Boolean) {
        if (show) {
            if (!EasyFloat.isShow(detailTag)) {
                val data = KeyValueStore.getString(detailTag,
                    (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(70f)).toString() + "," + DensityUtils.dp2px(140f)).orEmpty().split(",")
                EasyFloat.with(App.getInstance().applicationContext)
                    .setTag(detailTag)
                    .setLayout(R.layout.view_counts) { view ->
                        val rvTimeValue = view.findViewById<RecyclerView>(R.id.rv)!!
                        rvTimeValue.layoutManager = LinearLayoutManager(rvTimeValue.context, RecyclerView.HORIZONTAL, false)
                        // A new adapter is created each time the strip is built. It loads timers
                        // from storage on its own, with the same order as the edit list but
                        // separate objects.
                        detailAdapter = TimerDetailAdapter(gameId)
                        rvTimeValue.adapter = detailAdapter
                        val result = HashMap<Int, String>()
                        val timers = getTimers(gameId)
                        detailAdapter?.setList(timers)
                        timers.let {
                            for ((index, timerBean) in it.withIndex()) {
                                result[index + 1] = (timerBean.minute * 60 +
                                        timerBean.sec).toString()
                            }
                        }
                        AnalyticsTracker.reportEvent(BeanAppEventForAction(
                            "timetools-time-show", ActionExtraInfo(gameId, data = Gson().toJson(result))))
                    }
                    .setGlobalAnim(true)
                    .setLocation(data[0].toInt(), data[1].toInt())
                    .setGravity(Gravity.END or Gravity.TOP, 0, 0)
                    .setAnimator(DefaultAnimator(0))
                    .setShowPattern(ShowPattern.ALL_TIME)
                    .setDragEnable(true)
                    .registerCallbacks(object : FloatCallbacksLogger() {
                        // Stores the position after each drag, so the strip reopens where it was
                        // left.
                        override fun dragEnd(view: View) {
                            saveDetailPosition()
                        }
                    }).show()
            }
        } else {
            EasyFloat.dismiss(detailTag)
            detailAdapter?.resetAllTimers()
            detailAdapter = null
        }
    }

    /**
     * A CountDownTimer with Long.MAX_VALUE duration and a 1000 ms interval works as a 1 Hz poll
     * that does not finish in practice. On each change between portrait and landscape, it moves an
     * open edit panel to 10dp from the left, at half the screen height minus 70dp. For example, a
     * height of 1080 px at density 3 gives y = 540 - 210 = 330.
     */
    fun startTicker() {
        countDownTimer?.cancel()
        countDownTimer = null
        countDownTimer = object : CountDownTimer(Long.MAX_VALUE, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val isRunning = ScreenUtils.isLandscape()
                if (gameRunning != isRunning) {
                    gameRunning = isRunning
                    if (EasyFloat.isShow(editTag)) {
                        EasyFloat.updateFloat(editTag, DensityUtils.dp2px(10f),
                            ScreenUtils.getScreenHeight() / 2 - DensityUtils.dp2px(70f))
                    }
                }
            }

            override fun onFinish() = Unit
        }
        countDownTimer?.start()
    }

    /**
     * Does nothing when nothing is stored or the game has no entry. Otherwise it removes the first
     * equal timer and rewrites the whole map.
     */
    fun removeTimer(gameId: Int, timer: GameTimeBean) {
        val jsonString = KeyValueStore.getString("GameTimeToolData", "").orEmpty()
        if (jsonString.isNotEmpty()) {
            val type = TimerMapTypeTokenForRemove().type
            val timersMap = Gson().fromJson<TreeMap<Int, ArrayList<GameTimeBean>>>(jsonString, type)
            timersMap[gameId]?.remove(timer)
            KeyValueStore.putString("GameTimeToolData", Gson().toJson(timersMap))
        }
    }

    /**
     * Parses storage on every call and returns a new list, so callers can change it without
     * touching storage. Returns empty when no data is stored or the game has no entry.
     */
    fun getTimers(gameId: Int): ArrayList<GameTimeBean> {
        val savedData = KeyValueStore.getString("GameTimeToolData", "").orEmpty()
        if (savedData.isNotEmpty()) {
            val type = TimerMapTypeTokenForQuery().type
            val timersMap = Gson().fromJson<TreeMap<Int, ArrayList<GameTimeBean>>>(savedData, type)
            return timersMap[gameId] ?: ArrayList()
        }
        return ArrayList()
    }

    fun getEditTag(): String = editTag
    fun getGameRunning(): Boolean = gameRunning
    /**
     * Builds the tag from the argument, so it works for any game id, whatever the current tags
     * are.
     */
    fun isHomeShowing(gameId: Int): Boolean = EasyFloat.isShow("GameTimeToolHome$gameId")

    fun setGameRunning(isRunning: Boolean) {
        gameRunning = isRunning
    }

    /**
     * New timers go to the front of the game's list. If the game already has four, it shows a
     * toast and writes nothing. When storage is empty or the game has no entry, a one-element list
     * is created.
     */
    fun addTimer(gameId: Int, timer: GameTimeBean) {
        var savedData = KeyValueStore.getString("GameTimeToolData", "").orEmpty()
        if (savedData.isEmpty()) {
            val timersMap = TreeMap<Int, ArrayList<GameTimeBean>>()
            val timerList = ArrayList<GameTimeBean>()
            timerList.add(0, timer)
            timersMap[gameId] = timerList
            KeyValueStore.putString("GameTimeToolData", Gson().toJson(timersMap))
        } else {
            val type = TimerMapTypeTokenForAdd().type
            val timersMap = Gson().fromJson<TreeMap<Int, ArrayList<GameTimeBean>>>(savedData, type)
            if (timersMap.containsKey(gameId)) {
                val timersList = timersMap[gameId]!!
                if (timersList.isNotEmpty() && timersList.size >= 4) {
                    Toast.makeText(App.getInstance().applicationContext, "最多添加4个计时器", Toast.LENGTH_SHORT).show();
                } else {
                    if (timersList.isEmpty()) {
                        val list = ArrayList<GameTimeBean>()
                        list.add(0, timer)
                        timersMap[gameId] = list
                    } else {
                        timersList.add(0, timer)
                        timersMap[gameId] = timersList
                    }
                    KeyValueStore.putString("GameTimeToolData", Gson().toJson(timersMap))
                }
            } else {
                val list = ArrayList<GameTimeBean>()
                list.add(0, timer)
                timersMap[gameId] = list
                KeyValueStore.putString("GameTimeToolData", Gson().toJson(timersMap))
            }
        }
    }

    /**
     * Replaces only this game's list, in the order given, and keeps the other games' entries.
     */
    fun saveTimers(gameId: Int, timers: ArrayList<GameTimeBean>) {
        val savedData = KeyValueStore.getString("GameTimeToolData", "").orEmpty()
        if (savedData.isEmpty()) {
            val timersMap = TreeMap<Int, ArrayList<GameTimeBean>>()
            timersMap[gameId] = timers
            KeyValueStore.putString("GameTimeToolData", Gson().toJson(timersMap))
        } else {
            val type = TimerMapTypeTokenForSave().type

            val timersMap = Gson().fromJson<TreeMap<Int, ArrayList<GameTimeBean>>>(savedData, type)

            timersMap[gameId] = timers
            KeyValueStore.putString("GameTimeToolData", Gson().toJson(timersMap))
        }
    }

    /**
     * Stores x and top as "x,y", the format setDetailVisible reads back.
     */
    fun saveDetailPosition() {
        // Does nothing if the strip is not showing. getLocationOnScreen gives the view's top-left
        // corner, which setDetailVisible passes to setLocation on the next show.
        val floatView = EasyFloat.getFloatView(detailTag)
        floatView?.let {
            val location = IntArray(2)
            it.getLocationOnScreen(location)

            val newX = location[0]
            val newY = location[1]

            KeyValueStore.putString(detailTag, (newX.toString() + "," + newY.toString()))
        }
    }
}

/*
 * Manages per-game floating windows for an in-game assist-line overlay. These are a full-screen,
 * untouchable layer that draws up to five lines, a draggable home panel listing named line groups,
 * and editor, rename and confirm windows. Groups come from local storage or a client default
 * config in createHomeView, are edited through seek bars and palette taps, and every change is
 * saved via saveConfigModel and redrawn by showAssistLines. Offsets are stored as fractions and
 * mapped to dp through minX/maxX/minY/maxY, measured from the first lines window's layout.
 * enableAssistLines must run first: registerGame creates the per-game record that saveFloatTag,
 * isAssistLinesShowing and disableAssistLines rely on, and starts a once-a-second check that
 * resets state and closes windows whenever neither landscape check holds.
 */
package mobi.welrano.accelerator.tool

import app.util.AccelManager
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.permission.PermissionUtils
import device.util.ScreenHelper as BarUtil
import device.util.ScreenHelper as OrientationUtil
import device.util.ScreenHelper as ScreenUtil
import app.util.UiThread as ThreadUtil
import app.util.dp2
import app.util.px2dp
import app.util.setVisibleOrGone as visibleOrGone
import java.util.Timer
import java.util.TimerTask
import app.storage2.Logger as LogUtil
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.FloatGameAssistLineBinding
import mobi.welrano.accelerator.databinding.FloatGameAssistLinesEditBinding
import mobi.welrano.accelerator.databinding.FloatGameAssistLinesHomeBinding
import mobi.welrano.accelerator.databinding.FloatGameAssistLinesItemColorBinding
import mobi.welrano.accelerator.databinding.FloatGameAssistLinesRenameBinding
import mobi.welrano.accelerator.databinding.ItemGameAssistLinesHomeListBinding
import mobi.welrano.accelerator.model.GameAssistLinesAllConfigModel
import mobi.welrano.accelerator.model.GameAssistLinesAllConfigModel.GameAssistLinesConfigModel.AssistLinesGroupConfig
import mobi.welrano.accelerator.model.GameAssistLinesAllConfigModel.GameAssistLinesConfigModel.AssistLinesGroupConfig.AssistLineItemConfig
import mobi.welrano.accelerator.model.GameAssistLinesHelperConfigModel
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import mobi.welrano.accelerator.tool.gameTimerTool.GameDialogPermissionPopup
import app.storage.KeyValueStore as LocalStorage
import app.util.UserManager
import app.util.JsonUtils as GsonUtil
import app.util.ToastHelper as ToastUtil
import app.util.ViewUtils
import app.util.setDebouncedClickListener as clickNoRepeat
import app.util.setVisibleOrHidden as visibleOrInvisible

/** Rounds the view's corners by [radiusPx] pixels. */
private fun View.roundCorner(radiusPx: Int) = ViewUtils.setViewCornerRadius(context, this, radiusPx.px2dp.toFloat())

/**
 * Reached through the lazily built instance; every mutable field below is shared by all game ids
 * and all open windows.
 */
class GameAssistLinesHelper {
    companion object {
        /**
         * Built on first access under a lock, so concurrent first callers receive the same object.
         */
        val instance: GameAssistLinesHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GameAssistLinesHelper()
        }

        /**
         * Palette of five ARGB values, in the order createEditView adds the swatches; index 0 is
         * the fallback for new lines and for stored colors that are not found here.
         */
        private val lineColors = arrayListOf(
            Color.parseColor("#FF40D1FF"),
            Color.parseColor("#FFFF4545"),
            Color.parseColor("#FFFF9B52"),
            Color.parseColor("#FF56FF8F"),
            Color.parseColor("#FFFFFFFF")
        )

    }

    // Read once when the helper is built; createHomeView parses it as JSON into
    // GameAssistLinesAllConfigModel and uses it only for a game with no cached entry.
    private val defaultConfig = AccelManager.getClientConfig("DEFAULT_GAME_ASSIST_LINES_CONFIG")
    // Whole cached configuration loaded by the last createHomeView call; updateHomeButton and
    // checkHomeFloats read it, so it is null until a home panel has been built.
    private var configModel: GameAssistLinesAllConfigModel? = null

    private val screenWidth = ScreenUtil.getScreenWidth().px2dp
    // Screen height in dp seeds maxWidth and maxHeight until the lines window has been measured.
    private val screenHeight = ScreenUtil.getScreenHeight().px2dp
    private val navBarHeight = BarUtil.getNavBarHeight().px2dp

    // True once the lines window has finished a layout pass, so layoutAssistLines can apply its
    // horizontal correction at once instead of waiting for a layout callback; cleared by
    // registerGame and when the lines window is dismissed.
    private var layoutReady = false
    // Set after the first measured layout so that later lines windows do not measure again;
    // nothing in this class clears it, so the ranges keep the first measured size.
    internal var skipLayoutListener = false

    //辅助线的偏移范围(dp)
    internal var minX = 0    //水平最小偏移
    // Offset bounds in dp, centered on zero: a measured width of 800 dp gives minX -400 and maxX
    // 400. All four stay 0 until measured, so every offset fraction maps to 0 until then.
    internal var maxX = 0    //水平最大偏移
    internal var minY = 0    //垂直最小偏移
    internal var maxY = 0    //垂直最大偏移

    // Width and height bounds in dp; the seek bars span max minus min, so progress 0 means 10 dp.
    // The max values start at screen height and are replaced by the measured size of the lines
    // window.
    internal val minWidth = 10
    internal var maxWidth = screenHeight
    internal val minHeight = 10
    internal var maxHeight = screenHeight

    // Per-game registration records keyed by game id, each holding the home float tag and the tags
    // of other windows opened for that game; the map is created on the first getGameConfigMap
    // call.
    private val gameConfigMapLazy = lazy { HashMap<Int, GameAssistLinesHelperConfigModel>() }
    // Single repeating timer that drives checkHomeFloats; a non-null value means it is running.
    private var timer: Timer? = null


    /**
     * 保存浮动窗口标签，方便以后控制隐藏显示和删除
     */
    internal fun saveFloatTag(
        floatTag: String,
        gameId: Int
    ) {
        // Tags are recorded only for games that registerGame has registered; for an unknown game
        // id the tag is dropped. registerGame creates the tag collection as a hash set, so
        // reopening a window under the same tag adds nothing.
        val config = getGameConfigMap()[gameId]
        if (config != null) {
            config.otherFloatTag?.add(floatTag)
        }
        LogUtil.d("GameAssistLinesHelperLog-->saveFloatTag-->gameAssistLinesHelperConfigModelMap: ${getGameConfigMap()}")
    }

    /**
     * 绑定编辑界面的数据和回调
     *
     * @param binding
     * @param targetIndex
     * @param gameId
     * @param assistLinesGroupConfig
     * @param saveCallBack
     */
    private fun bindLineEditor(
        binding: FloatGameAssistLinesEditBinding,
        targetIndex: Int,
        gameId: Int,
        assistLinesGroupConfig: AssistLinesGroupConfig,
        saveCallBack: () -> Unit
    ) {
        LogUtil.d("GameAssistLinesHelperLog-->selectLine-->index: $targetIndex  assistLinesGroupConfig: ${GsonUtil.toJson(assistLinesGroupConfig)}")
        // The five tabs map one-to-one to the five slots of assistLineItemList and to the five
        // line views; the selected tab gets a white rounded background with dark text, and the
        // others are cleared.
        val lineTabs = arrayOf(binding.buttonOne, binding.buttonTwo, binding.buttonThree, binding.buttonFour, binding.buttonFive)
        for ((tabIndex, lineTab) in lineTabs.withIndex()) {
            if (tabIndex == targetIndex) {
                ViewUtils.setShapeBackground(
                    lineTab.context,
                    lineTab,
                    bgColor = Color.parseColor("#FFFFFFFF"),
                    cornerRadius = 8.0f,
                )
                lineTab.setTextColor(Color.parseColor("#FF000000"))
            } else {
                lineTab.background = null
                lineTab.setTextColor(Color.parseColor("#FFFFFF"))
            }
            // Each bind replaces the tab listeners, so they always capture the current
            // targetIndex; tapping the tab that is already selected is ignored by onLineTabClick.
            lineTab.clickNoRepeat {
                onLineTabClick(
                    tabIndex,
                    targetIndex,
                    binding,
                    gameId,
                    assistLinesGroupConfig,
                    saveCallBack
                )
            }
        }
        // An empty slot shows the add card and hides the controls row. A filled slot hides the
        // card and wires delete, reset and all four sliders to this item.
        val currentLineItem = assistLinesGroupConfig.assistLineItemList[targetIndex]
        if (currentLineItem == null) {
            binding.cardLayout.visibleOrGone(true)
            binding.rowLayout3.visibleOrInvisible(false)
            binding.buttonSix.clickNoRepeat {
                onAddLineClick(assistLinesGroupConfig, targetIndex, binding, gameId, saveCallBack)
            }
        } else {
            binding.cardLayout.visibleOrGone(false)
            binding.rowLayout3.visibleOrInvisible(true)
            binding.labelFour.clickNoRepeat {
                onDeleteLineClick(gameId, binding, assistLinesGroupConfig, targetIndex, saveCallBack)
            }
            binding.labelFive.clickNoRepeat {
                onAddLineButtonClick(assistLinesGroupConfig, targetIndex, binding, gameId, saveCallBack)
            }
            // Stored colors are matched by exact ARGB value; a value missing from the palette is
            // replaced by entry 0 and saved immediately, even before the user changes anything.
            var selectColorIndex = lineColors.indexOf(currentLineItem.lineColor)
            if (selectColorIndex < 0) { //当前颜色不在颜色集合中，切换为默认颜色
                currentLineItem.lineColor = lineColors[0]
                selectColorIndex = 0
                saveCallBack()
            }
            // createEditView appends one swatch per palette entry in order, so child position i
            // stands for lineColors[i]; each child's check mark is shown only for the matching
            // color.
            for (colorIndex in 0 until binding.rowLayout2.childCount) {
                val colorLayout = binding.rowLayout2.getChildAt(colorIndex)
                if (colorIndex == selectColorIndex) {
                    FloatGameAssistLinesItemColorBinding.bind(colorLayout).checkIcon.visibleOrGone(true)
                } else {
                    FloatGameAssistLinesItemColorBinding.bind(colorLayout).checkIcon.visibleOrGone(false)
                }
                colorLayout.clickNoRepeat {
                    onColorSwatchClick(
                        colorIndex,
                        selectColorIndex,
                        currentLineItem,
                        targetIndex,
                        assistLinesGroupConfig,
                        binding,
                        gameId,
                        saveCallBack
                    )
                }
            }

            // Slider range is maxWidth - minWidth: maxWidth 800 gives max 790, and an item width
            // of 168 sets progress 158.
            binding.seekBarFour.max = maxWidth - minWidth
            val widthSeekListener = WidthSeekListener(binding, currentLineItem, gameId, assistLinesGroupConfig, saveCallBack)
            // The listener is attached before progress is assigned, so the assignment below fires
            // onProgressChanged whenever the value differs. This saves and redraws the overlay
            // during binding.
            binding.seekBarFour.setOnSeekBarChangeListener(widthSeekListener)
            binding.seekBarFour.progress = currentLineItem.width - minWidth
            // Plus and minus buttons move one 200th of the range using integer division: max 790
            // gives a step of 3, and any max below 200 gives a step of 0. SeekBar clamps the
            // resulting progress to 0..max.
            val widthSingleProgress = binding.seekBarFour.max / 200
            binding.iconEleven.setOnClickListener {
                onWidthDecrease(binding, widthSingleProgress)
            }
            binding.iconTwelve.setOnClickListener {
                onWidthIncrease(binding, widthSingleProgress)
            }
            binding.iconEleven.roundCorner(15.dp2)
            binding.iconTwelve.roundCorner(15.dp2)

            // Height uses the same scheme as width, measured from minHeight.
            binding.seekBarOne.max = maxHeight - minHeight
            val heightSeekListener = HeightSeekListener(binding, currentLineItem, gameId, assistLinesGroupConfig, saveCallBack)
            binding.seekBarOne.setOnSeekBarChangeListener(heightSeekListener)
            binding.seekBarOne.progress = currentLineItem.height - minHeight
            val heightSingleProgress = binding.seekBarOne.max / 200
            binding.iconLeft.setOnClickListener {
                onHeightDecrease(binding, heightSingleProgress)
            }
            binding.iconRight.setOnClickListener {
                onHeightIncrease(binding, heightSingleProgress)
            }
            binding.iconLeft.roundCorner(15.dp2)
            binding.iconRight.roundCorner(15.dp2)

            // Offsets are fractions 0..1 shown on a 0..1000 scale: offsetYPercent 0.5 becomes
            // progress 500, and each button press moves 1000 / 200 = 5 steps, which is 0.005 of
            // the range.
            binding.seekBarThree.max = 1000
            val offsetYSeekListener = OffsetYSeekListener(binding, currentLineItem, gameId, assistLinesGroupConfig, saveCallBack)
            binding.seekBarThree.setOnSeekBarChangeListener(offsetYSeekListener)
            binding.seekBarThree.progress = (binding.seekBarThree.max * currentLineItem.offsetYPercent).toInt()
            val offsetYSingleProgress = binding.seekBarThree.max / 200
            binding.iconNine.setOnClickListener {
                onOffsetYDecrease(binding, offsetYSingleProgress)
            }
            binding.iconTen.setOnClickListener {
                onOffsetYIncrease(binding, offsetYSingleProgress)
            }
            binding.iconNine.roundCorner(15.dp2)
            binding.iconTen.roundCorner(15.dp2)

            // Horizontal offset mirrors the vertical one on seekBarTwo.
            binding.seekBarTwo.max = 1000
            val offsetXSeekListener = OffsetXSeekListener(binding, currentLineItem, gameId, assistLinesGroupConfig, saveCallBack)
            binding.seekBarTwo.setOnSeekBarChangeListener(offsetXSeekListener)
            binding.seekBarTwo.progress = (binding.seekBarTwo.max * currentLineItem.offsetXPercent).toInt()
            val offSetXSingleProgress = binding.seekBarTwo.max / 200
            binding.iconSeven.setOnClickListener {
                onOffsetXDecrease(binding, offSetXSingleProgress)
            }
            binding.iconEight.setOnClickListener {
                onOffsetXIncrease(binding, offSetXSingleProgress)
            }
            binding.iconSeven.roundCorner(15.dp2)
            binding.iconEight.roundCorner(15.dp2)
        }
    }

    /**
     * 线条标签点击
     */
    private fun onLineTabClick(
        tabIndex: Int,
        targetIndex: Int,
        binding: FloatGameAssistLinesEditBinding,
        gameId: Int,
        assistLinesGroupConfig: AssistLinesGroupConfig,
        saveCallBack: () -> Unit
    ) {
        // Tapping the selected tab does nothing; any other tab rebinds the whole editor to that
        // slot.
        if (tabIndex == targetIndex) {
            return
        }
        bindLineEditor(binding, tabIndex, gameId, assistLinesGroupConfig, saveCallBack)
    }

    /**
     * 添加线条按钮点击
     */
    private fun onAddLineClick(
        assistLinesGroupConfig: AssistLinesGroupConfig,
        targetIndex: Int,
        binding: FloatGameAssistLinesEditBinding,
        gameId: Int,
        saveCallBack: () -> Unit
    ) {
        // Fills the empty slot with a default item, saves, rebinds so the slider controls replace
        // the add card, and redraws the overlay with the new line.
        assistLinesGroupConfig.assistLineItemList[targetIndex] = createDefaultLineItem()
        saveCallBack()
        bindLineEditor(binding, targetIndex, gameId, assistLinesGroupConfig, saveCallBack)
        showAssistLines(binding.root.context, gameId, assistLinesGroupConfig)
    }

    /**
     * 删除线条按钮点击
     *
     * @param gameId
     * @param binding
     * @param assistLinesGroupConfig
     * @param targetIndex target item index
     * @param saveCallBack
     */
    private fun onDeleteLineClick(
        gameId: Int,
        binding: FloatGameAssistLinesEditBinding,
        assistLinesGroupConfig: AssistLinesGroupConfig,
        targetIndex: Int,
        saveCallBack: () -> Unit
    ) {
        // Uses the same tag as the home list's delete dialog, so at most one delete confirmation
        // exists per game; a visible one is closed first.
        val floatTag = "ASSIST_LINES_FLOAT_TAG_DELETE_$gameId"
        if (EasyFloat.isShow(floatTag)) {
            EasyFloat.dismiss(floatTag, true)
        }
        // Cancel only closes the dialog; confirm continues in onDeleteConfirmClick.
        showConfirmDialog(binding.root.context, gameId, floatTag, "删除", "是否确认删除辅助线？", "取消", "确定", {
            EasyFloat.dismiss(floatTag, true)
        }, {
            onDeleteConfirmClick(floatTag, assistLinesGroupConfig, targetIndex, saveCallBack, binding, gameId)
        })
    }

    /**
     * 删除确认点击
     *
     * @param floatTag
     */
    private fun onDeleteConfirmClick(
        floatTag: String,
        assistLinesGroupConfig: AssistLinesGroupConfig,
        targetIndex: Int,
        saveCallBack: () -> Unit,
        binding: FloatGameAssistLinesEditBinding,
        gameId: Int,
    ) {
        EasyFloat.dismiss(floatTag, true)
        // Setting the slot to null keeps the list at five entries, so tab indices stay aligned.
        // Rebinding then shows the add card, and the redraw hides that line view.
        assistLinesGroupConfig.assistLineItemList[targetIndex] = null
        saveCallBack()
        bindLineEditor(binding, targetIndex, gameId, assistLinesGroupConfig, saveCallBack)
        showAssistLines(binding.root.context, gameId, assistLinesGroupConfig)
    }

    /**
     * 重置为默认辅助线按钮点击
     */
    private fun onAddLineButtonClick(
        assistLinesGroupConfig: AssistLinesGroupConfig,
        targetIndex: Int,
        binding: FloatGameAssistLinesEditBinding,
        gameId: Int,
        saveCallBack: () -> Unit
    ) {
        // Overwrites the current line with a fresh default item, discarding its color, size and
        // offsets, then saves, rebinds and redraws the same way as adding.
        assistLinesGroupConfig.assistLineItemList[targetIndex] = createDefaultLineItem()
        saveCallBack()
        bindLineEditor(binding, targetIndex, gameId, assistLinesGroupConfig, saveCallBack)
        showAssistLines(binding.root.context, gameId, assistLinesGroupConfig)
    }

    /**
     * 颜色板点击
     *
     * @param targetIndex
     * @param selectColorIndex
     * @param currentLineItem
     * @param expandIndex
     * @param assistLinesGroupConfig
     * @param binding
     * @param gameId
     * @param saveCallBack
     */
    private fun onColorSwatchClick(
        targetIndex: Int,
        selectColorIndex: Int,
        currentLineItem: AssistLineItemConfig,
        expandIndex: Int,
        assistLinesGroupConfig: AssistLinesGroupConfig,
        binding: FloatGameAssistLinesEditBinding,
        gameId: Int,
        saveCallBack: () -> Unit
    ) {
        // Here targetIndex is the tapped swatch position and expandIndex is the line slot; tapping
        // the swatch that is already checked does nothing.
        if (targetIndex == selectColorIndex) {
            return
        }
        currentLineItem.lineColor = lineColors[targetIndex]
        saveCallBack()
        // Rebinding moves the check mark, because the old swatch listeners captured the previous
        // selectColorIndex.
        bindLineEditor(binding, expandIndex, gameId, assistLinesGroupConfig, saveCallBack)
        showAssistLines(binding.root.context, gameId, assistLinesGroupConfig)
    }

    /**
     * 点击Width-
     *
     * @param binding
     * @param widthSingleProgress
     */
    private fun onWidthDecrease(binding: FloatGameAssistLinesEditBinding, widthSingleProgress: Int) {
        // Writing progress goes through SeekBar, so the value is clamped to 0..max and the width
        // listener stores and saves it.
        binding.seekBarFour.progress -= widthSingleProgress
    }

    /**
     * 点击Width+
     *
     * @param binding
     * @param widthSingleProgress
     */
    private fun onWidthIncrease(binding: FloatGameAssistLinesEditBinding, widthSingleProgress: Int) {
        // Same path as the decrease button in the other direction; a step of 0 leaves progress
        // unchanged.
        binding.seekBarFour.progress += widthSingleProgress
    }

    /**
     * 点击Height-
     *
     * @param binding
     * @param heightSingleProgress
     */
    private fun onHeightDecrease(binding: FloatGameAssistLinesEditBinding, heightSingleProgress: Int) {
        // Height buttons follow the same clamped path through HeightSeekListener.
        binding.seekBarOne.progress -= heightSingleProgress
    }

    /**
     * 点击Height+
     *
     * @param binding
     * @param heightSingleProgress
     */
    private fun onHeightIncrease(binding: FloatGameAssistLinesEditBinding, heightSingleProgress: Int) {
        binding.seekBarOne.progress += heightSingleProgress
    }

    /**
     * 点击OffsetY-
     *
     * @param binding
     * @param offsetYSingleProgress
     */
    private fun onOffsetYDecrease(binding: FloatGameAssistLinesEditBinding, offsetYSingleProgress: Int) {
        // Offset buttons move the fraction by their step out of 1000 and land in the offset
        // listeners.
        binding.seekBarThree.progress -= offsetYSingleProgress
    }

    /**
     * 点击OffsetY+
     *
     * @param binding
     * @param offsetYSingleProgress
     */
    private fun onOffsetYIncrease(binding: FloatGameAssistLinesEditBinding, offsetYSingleProgress: Int) {
        binding.seekBarThree.progress += offsetYSingleProgress
    }

    /**
     * 点击OffsetX-
     *
     * @param binding
     * @param offSetXSingleProgress
     */
    private fun onOffsetXDecrease(binding: FloatGameAssistLinesEditBinding, offSetXSingleProgress: Int) {
        binding.seekBarTwo.progress -= offSetXSingleProgress
    }

    /**
     * 点击OffsetX+
     *
     * @param binding
     * @param offSetXSingleProgress
     */
    private fun onOffsetXIncrease(binding: FloatGameAssistLinesEditBinding, offSetXSingleProgress: Int) {
        binding.seekBarTwo.progress += offSetXSingleProgress
    }

    /**
     * update seek bar visible by target seek bar
     *
     * @param binding
     * @param seekBar
     */
    internal fun updateSeekBarVisibilityOf(binding: FloatGameAssistLinesEditBinding, seekBar: SeekBar) {
        // While a slider is dragged, the dark panel background and every row except the dragged
        // slider's own row are hidden, so the lines underneath stay visible; applyEditStyle
        // restores them on release.
        binding.contentLayout.background = null
        binding.cardLayoutTwo.visibleOrInvisible(false)
        binding.rowLayout7.visibleOrInvisible(false)
        binding.rowLayout1.visibleOrInvisible(false)
        binding.rowLayout4.visibleOrInvisible(false)
        // Each branch hides the other three slider rows and this slider's own plus and minus
        // buttons; a seek bar other than these four receives only the common hiding above.
        if (seekBar == binding.seekBarFour) { //width
            binding.rowLayout6.visibleOrInvisible(false)
            binding.rowLayout5.visibleOrInvisible(false)
            binding.rowLayout8.visibleOrInvisible(false)
            binding.iconTwelve.visibleOrInvisible(false)
            binding.iconEleven.visibleOrInvisible(false)
        } else if (seekBar == binding.seekBarOne) {   //height
            binding.rowLayout9.visibleOrInvisible(false)
            binding.rowLayout5.visibleOrInvisible(false)
            binding.rowLayout8.visibleOrInvisible(false)
            binding.iconRight.visibleOrInvisible(false)
            binding.iconLeft.visibleOrInvisible(false)
        } else if (seekBar == binding.seekBarThree) {   //offset y
            binding.rowLayout9.visibleOrInvisible(false)
            binding.rowLayout6.visibleOrInvisible(false)
            binding.rowLayout8.visibleOrInvisible(false)
            binding.iconTen.visibleOrInvisible(false)
            binding.iconNine.visibleOrInvisible(false)
        } else if (seekBar == binding.seekBarTwo) {   //offset x
            binding.rowLayout9.visibleOrInvisible(false)
            binding.rowLayout6.visibleOrInvisible(false)
            binding.rowLayout5.visibleOrInvisible(false)
            binding.iconEight.visibleOrInvisible(false)
            binding.iconSeven.visibleOrInvisible(false)
        }
    }

    // Draws a group on the full-screen lines window for gameId, building the window on first use
    // and reusing it afterward; a null group shows all five line views with their layout defaults.
    // It runs after every edit, including every slider step.
    internal fun showAssistLines(
        context: Context,
        gameId: Int,
        assistLinesGroupConfig: AssistLinesGroupConfig?
    ) {
        LogUtil.d("GameAssistLinesHelperLog-->showAssistLines-->gameId: $gameId  assistLinesGroupConfig: ${GsonUtil.toJson(assistLinesGroupConfig)}")
        // One lines window exists per game, found again by this tag on later calls.
        val assistLinesFloatTag = "ASSIST_LINES_FLOAT_TAG_LINES_$gameId"
        val floatView = EasyFloat.getFloatView(assistLinesFloatTag)
        LogUtil.d("GameAssistLinesHelperLog-->showAssistLines-->floatView: $floatView")
        // When no view exists under the tag, the window is rebuilt; any window still reported as
        // showing under that tag is dismissed first.
        if (floatView == null) {
            if(EasyFloat.isShow(assistLinesFloatTag)){
                EasyFloat.dismiss(assistLinesFloatTag, true)
            }
            // Untouchable, non-draggable, full-screen and at 0.8 alpha, so touches reach the game
            // underneath; level 1 is used here, level 2 for the home panel, and level 3 for the
            // editor and dialogs.
            EasyFloat.with(context)
                .setTag(assistLinesFloatTag)
                .setNotTouchable(true)
                .setAlpha(0.8f)
                .setDragEnable(false)
                .setShowPattern(ShowPattern.ALL_TIME)
                .setMatchParent(widthMatch = true, heightMatch = true)
                .setImmersionStatusBar(true)
                .setAnimator(null)
                .setGlobalAnim(false)
                .setLayout(LayoutInflater.from(context).inflate(R.layout.float_game_assist_line, null)) { view ->
                    val l = view.findViewById<RelativeLayout>(R.id.assist_lines_lyt)!!
                    if (l != null) {
                        layoutAssistLines(FloatGameAssistLineBinding.bind(l), assistLinesGroupConfig)
                        // Only the first window built measures the area; the listener removes
                        // itself after its first callback.
                        if (!skipLayoutListener) {
                            l.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    l.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                    //根据辅助线区域大小计算可调整范围
                                    val layoutWidth = l.width.px2dp
                                    // The measured size becomes the slider maxima and the centered
                                    // offset range: 800 x 400 dp gives maxX 400, minX -400, maxY
                                    // 200 and minY -200. The first draw above used the ranges in
                                    // effect before this callback.
                                    val layoutHeight = l.height.px2dp
                                    maxWidth = layoutWidth
                                    maxHeight = layoutHeight
                                    minX = -layoutWidth / 2
                                    maxX = layoutWidth / 2
                                    minY = -layoutHeight / 2
                                    maxY = layoutHeight / 2
                                    skipLayoutListener = true
                                }

                            })
                        }
                    }
                }
                .registerCallback {
                    dismiss {
                        // Clearing the flag makes the next lines window redo its horizontal
                        // correction after its own layout.
                        layoutReady = false
                    }
                }
                .setLevel(1)
                .show()
            // Recorded so that checkHomeFloats and disableAssistLines can hide or dismiss it.
            saveFloatTag(assistLinesFloatTag, gameId)
        } else {
            // For an existing window, the lines are repositioned in place and the window is shown
            // again, because dismissAssistLines only hides it.
            val l = floatView.findViewById<RelativeLayout>(R.id.assist_lines_lyt)!!
            if (l != null) {
                layoutAssistLines(FloatGameAssistLineBinding.bind(l), assistLinesGroupConfig)
            }
            EasyFloat.show(assistLinesFloatTag)
        }
    }

    // Applies a group to the five line views: slot i drives the (i+1)th view, slots past index 4
    // are ignored, and a null slot hides its view.
    private fun layoutAssistLines(
        binding: FloatGameAssistLineBinding,
        assistLinesGroupConfig: AssistLinesGroupConfig?
    ) {
        LogUtil.d("GameAssistLinesHelperLog-->showAssistLines-->assistLinesGroupConfig: ${GsonUtil.toJson(assistLinesGroupConfig)}")
        // A null group, passed by registerGame, shows every line view as the layout defines it.
        if (assistLinesGroupConfig == null) {
            binding.lineView1.visibleOrInvisible(true)
            binding.lineView2.visibleOrInvisible(true)
            binding.lineView3.visibleOrInvisible(true)
            binding.lineView4.visibleOrInvisible(true)
            binding.lineView5.visibleOrInvisible(true)
        } else {
            assistLinesGroupConfig.assistLineItemList.forEachIndexed { index, lineItem ->
                val lineView = when (index) {
                    0 -> binding.lineView1
                    1 -> binding.lineView2
                    2 -> binding.lineView3
                    3 -> binding.lineView4
                    4 -> binding.lineView5
                    else -> null
                }
                if (lineView != null) {
                    if (lineItem == null) {
                        lineView.visibleOrInvisible(false)
                    } else {
                        lineView.visibleOrInvisible(true)
                        lineView.setStrokeColor(lineItem.lineColor)
                        // Stroke width, view size and offsets are stored in dp and converted to
                        // pixels here.
                        lineView.setStrokeWidth(lineItem.lineWidth.dp2.toFloat())
                        val layoutParams = lineView.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.height = lineItem.height.dp2
                        layoutParams.width = lineItem.width.dp2
                        lineView.layoutParams = layoutParams

                        // Fraction to dp: with minY -200 and maxY 200, offsetYPercent 0.75 gives
                        // 0.75 * 400 - 200 = 100 dp, shifting the line down from its layout
                        // position.
                        val y = (lineItem.offsetYPercent * (maxY - minY) + minY).toInt()
                        lineView.translationY = y.dp2.toFloat()

                        // Same mapping horizontally: with a range centered on zero, 0.5 always
                        // yields 0.
                        val x = (lineItem.offsetXPercent * (maxX - minX) + minX).toInt()
                        lineView.translationX = x.dp2.toFloat()

                        //根据辅助线区域在屏幕上的位置修正水平偏移
                        val run: () -> Unit = {
                            lineView.translationX = x.dp2.toFloat()
                            val location = intArrayOf(0, 0)
                            binding.assistLinesLyt.getLocationOnScreen(location)
                            LogUtil.d("GameAssistLinesHelperLog-->showAssistLines-->assistLinesLytLocation2: ${location[0]} x ${location[1]}")
                            if (location[0] > 0) {
                                // The block first resets to the base translation, so repeated
                                // redraws never stack shifts; if the lines window starts right of
                                // the screen's left edge, the line moves left by half of that
                                // pixel offset.
                                lineView.translationX -= location[0] / 2
                            } else {
                                // With the window at or left of the screen edge, the line moves
                                // right by half the navigation bar height in pixels instead.
                                lineView.translationX += BarUtil.getNavBarHeight() / 2
                            }
                        }
                        // Screen position is valid only after layout, so the first draw defers the
                        // correction to a one-shot layout listener that also sets layoutReady.
                        if (layoutReady) {
                            run.invoke()
                        } else {
                            binding.assistLinesLyt.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    layoutReady = true
                                    binding.assistLinesLyt.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                    run.invoke()
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    /**
     * 展开列表并刷新数据
     *
     * @param binding
     */
    private fun refreshHomeList(
        binding: FloatGameAssistLinesHomeBinding
    ) {
        // Expands the list, hides the collapsed label, and refreshes all rows so changes to
        // isUsing show.
        binding.containerLayout.visibleOrGone(true)
        binding.rollText.visibleOrGone(false)
        binding.recyclerList.adapter?.notifyDataSetChanged()
    }

    /**
     * 清除浮窗tag
     *
     * @param gameId
     */
    private fun clearFloatTag(gameId: Int) {
        // Forgets the recorded windows without closing them; the registration record itself stays
        // in the map.
        getGameConfigMap()[gameId]?.otherFloatTag?.clear()
        LogUtil.d("GameAssistLinesHelperLog-->clearFloatTag-->gameAssistLinesHelperConfigModelMap: ${getGameConfigMap()}")
    }

    /**
     * 创建首页浮窗view
     *
     * @param activity
     * @param gameId
     * @return
     */
    private fun createHomeView(
        activity: Activity,
        gameId: Int
    ): View {
        // The collapsed label expands the panel and the title icon collapses it.
        val homeBinding = FloatGameAssistLinesHomeBinding.inflate(LayoutInflater.from(activity))
        homeBinding.rollText.setOnClickListener {
            onRefreshClick(homeBinding)
        }
        homeBinding.icon.setOnClickListener {
            onHomeTitleClick(homeBinding, gameId)
        }
        // The cache falls back to an empty list when nothing is stored. A game missing from it is
        // copied from the parsed defaults, or failing that gets an empty entry, and each case is
        // saved at once, so selectGame is set below.
        val cacheList = LocalStorage.getObject("GameAssistLinesConfigModel", GameAssistLinesAllConfigModel(arrayListOf()))
        val defaultAllConfig = GsonUtil.fromJson(defaultConfig, GameAssistLinesAllConfigModel::class.java)
        var selectGame: GameAssistLinesAllConfigModel.GameAssistLinesConfigModel? = cacheList.gameConfigList.firstOrNull { config ->
            config.gameId == gameId
        }
        // The type check also rejects a null result from parsing the default config.
        if (selectGame == null && defaultAllConfig is GameAssistLinesAllConfigModel) {
            defaultAllConfig.gameConfigList?.firstOrNull { gameAssistLinesConfigModel ->
                gameAssistLinesConfigModel.gameId == gameId
            }?.run {
                selectGame = this
                cacheList.gameConfigList.add(this)
                saveConfigModel(cacheList)
            }
        }
        // Kept so updateHomeButton and checkHomeFloats see the same objects that the adapter
        // edits.
        configModel = cacheList
        if (selectGame == null) {
            val newGame = GameAssistLinesAllConfigModel.GameAssistLinesConfigModel(gameId, arrayListOf())
            selectGame = newGame
            cacheList.gameConfigList.add(newGame)
            saveConfigModel(cacheList)
        }
        // A fresh panel starts with no group expanded or active, matching an overlay that draws no
        // group yet.
        selectGame?.assistLinesGroupList?.forEach {
            it.isExpand = false
            it.isUsing = false
        }
        LogUtil.d("GameAssistLinesHelperLog-->createHomeView-->cache list: ${GsonUtil.toJson(cacheList)}")
        val adapter = object : BaseQuickAdapter<AssistLinesGroupConfig, BaseViewHolder>(R.layout.item_game_assist_lines_home_list) {
            override fun convert(holder: BaseViewHolder, item: AssistLinesGroupConfig) {
                val itemBinding = ItemGameAssistLinesHomeListBinding.bind(holder.itemView)
                itemBinding.nameTv.text = item.name
                //切换当前使用的辅助线
                itemBinding.itemClickLyt.clickNoRepeat {
                    // Exclusive toggle: every group is cleared, then only the tapped one takes the
                    // flipped value, so at most one group is active; turning it on draws its
                    // lines, and turning it off hides the lines window.
                    val using = !item.isUsing
                    selectGame?.assistLinesGroupList?.forEach { config ->
                        config.isUsing = false
                    }
                    item.isUsing = using
                    saveConfigModel(cacheList)
                    if (using) {
                        showAssistLines(activity, gameId, item)
                    } else {
                        dismissAssistLines(gameId)
                    }
                    notifyDataSetChanged()
                }
                itemBinding.editBtn.clickNoRepeat {
                    // Opening the editor closes any earlier editor for this game; its save
                    // callback writes the whole cache, and its back button only closes the window.
                    val floatTag = "ASSIST_LINES_FLOAT_TAG_EDIT_$gameId"
                    if (EasyFloat.isShow(floatTag)) {
                        EasyFloat.dismiss(floatTag, true)
                    }
                    EasyFloat.with(activity)
                        .setTag(floatTag)
                        .setLevel(3)
                        .setLayout(
                            createEditView(activity, item.name, gameId, item, {
                                EasyFloat.dismiss(floatTag, true)
                            }) {
                                saveConfigModel(cacheList)
                            }
                        )
                        .setShowPattern(ShowPattern.ALL_TIME)
                        .setDragEnable(true)
                        .setGlobalAnim(false)
                        .setAnimator(null)
                        .show()
                    // Recorded so that portrait mode and disableAssistLines close the editor too.
                    saveFloatTag(floatTag, gameId)
                }
                itemBinding.deleteBtn.clickNoRepeat {
                    // Confirming hides the overlay first if the group is active, removes the
                    // group, saves, and resets the adapter list.
                    val floatTag = "ASSIST_LINES_FLOAT_TAG_DELETE_$gameId"
                    if (EasyFloat.isShow(floatTag)) {
                        EasyFloat.dismiss(floatTag, true)
                    }
                    showConfirmDialog(
                        activity, gameId, floatTag,
                        "删除",
                        "是否确认删除当前技能辅助线？",
                        "取消", "确定",
                        {
                            EasyFloat.dismiss(floatTag, true)
                        },
                        {
                            EasyFloat.dismiss(floatTag, true)
                            if (item.isUsing) {
                                dismissAssistLines(gameId)
                            }
                            selectGame?.assistLinesGroupList?.remove(item)
                            saveConfigModel(cacheList)
                            setList(selectGame?.assistLinesGroupList)
                        }
                    )
                }
            }

        }
        // Header row reuses the list item layout as an add button, with the edit and delete
        // actions hidden.
        val topView = ItemGameAssistLinesHomeListBinding.inflate(LayoutInflater.from(activity)).run {
            iconIv.setImageResource(R.drawable.ic_add_assist_lines)
            nameTv.text = "添加技能辅助线"
            editBtn.visibleOrGone(false)
            deleteBtn.visibleOrGone(false)
            ViewUtils.setShapeBackground(
                activity,
                itemBgLyt,
                bgColor = Color.parseColor("#FF3E6251"),
                cornerRadius = 6.0f,
            )
            itemClickLyt.setOnClickListener {
                val floatTag = "ASSIST_LINES_FLOAT_TAG_INSERT_$gameId"
                if (EasyFloat.isShow(floatTag)) {
                    EasyFloat.dismiss(floatTag, true)
                }
                EasyFloat.with(activity)
                    .setTag(floatTag)
                    .setLevel(3)
                    .setLayout(
                        createRenameView(activity, "新建技能辅助线", "请输入英雄名称", {
                            EasyFloat.dismiss(floatTag, true)
                        }) {
                            EasyFloat.dismiss(floatTag, true)

                            // New groups start with five empty slots to match the editor tabs, and
                            // are neither expanded nor active; the list then scrolls to the last
                            // adapter position.
                            val newItem = AssistLinesGroupConfig(it, arrayOfNulls(5), false, false)
                            selectGame?.assistLinesGroupList?.add(newItem)
                            saveConfigModel(cacheList)
                            adapter.setList(selectGame?.assistLinesGroupList)
                            val position = adapter.itemCount - 1
                            if (position >= 0) {
                                homeBinding.recyclerList.scrollToPosition(position)
                            }
                        }
                    )
                    .hasEditText(true)
                    .setImmersionStatusBar(true)
                    .setShowPattern(ShowPattern.ALL_TIME)
                    .setDragEnable(true)
                    .setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, BarUtil.getNavBarHeight())
                    .setGlobalAnim(false)
                    .setAnimator(null)
                    .show()
                saveFloatTag(floatTag, gameId)
            }
            root
        }
        // The header is added before the adapter is attached, so it always precedes the group
        // rows.
        adapter.addHeaderView(topView)
        homeBinding.recyclerList.adapter = adapter
        homeBinding.recyclerList.layoutManager = LinearLayoutManager(activity)
        adapter.setList(selectGame?.assistLinesGroupList)
        return homeBinding.root
    }

    private fun onRefreshClick(
        binding: FloatGameAssistLinesHomeBinding
    ) {
        // Expanding is allowed only when either landscape check holds; otherwise a toast is shown
        // instead.
        if (!ScreenUtil.isScreenLandscape() && !OrientationUtil.isLandscape()) {
            ToastUtil.show("请在游戏内打开")
        } else {
            refreshHomeList(binding)
        }
    }

    /**
     * 首页收起按钮点击
     *
     * @param homeBinding
     * @param gameId
     */
    private fun onHomeTitleClick(
        homeBinding: FloatGameAssistLinesHomeBinding,
        gameId: Int
    ) {
        // Collapsing goes through updateHomeButton, which also refreshes the label text and icon.
        updateHomeButton(homeBinding, gameId)
    }

    /**
     * 更新首页按钮
     *
     * @param binding
     * @param gameId
     */
    private fun updateHomeButton(
        binding: FloatGameAssistLinesHomeBinding,
        gameId: Int
    ) {
        // The collapsed label shows the active group's name without an icon, or a fixed caption
        // with a drop-down icon when no group is active; the right padding is wider when the icon
        // is shown.
        binding.rollText.visibleOrGone(true)
        binding.containerLayout.visibleOrGone(false)
        // configModel is null before any home panel is built, and then the caption branch is
        // taken.
        val group = configModel?.gameConfigList?.firstOrNull { config ->
            config.gameId == gameId
        }
        val using = group?.assistLinesGroupList?.firstOrNull { item ->
            item.isUsing
        }
        if (using != null) {
            binding.rollText.setPadding(1.dp2, 0, 1.dp2, 0)
            ViewUtils.setTextCompoundDrawable(
                binding.rollText.context,
                binding.rollText,
                null,
                0,
                0,
                0,
                Gravity.END
            )
            binding.rollText.text = using.name
        } else {
            binding.rollText.setPadding(1.dp2, 0, 5.dp2, 0)
            ViewUtils.setTextImageRes(
                binding.rollText.context,
                binding.rollText,
                R.drawable.game_assist_lines_packdown,
                5,
                5,
                1,
                Gravity.END
            )
            binding.rollText.text = "辅助线"
        }
    }

    /**
     * 创建编辑view
     *
     * @param context
     * @param title
     * @param gameId
     * @param assistLinesGroupConfig
     * @param backCallback
     * @param saveCallback
     * @return
     */
    internal fun createEditView(
        context: Context,
        title: String,
        gameId: Int,
        assistLinesGroupConfig: AssistLinesGroupConfig,
        backCallback: () -> Unit,
        saveCallback: () -> Unit,
    ): View {
        // Swatches are added before bindLineEditor so that its color loop finds them. The editor
        // opens on slot 0, and the overlay is redrawn with this group even if it is not the active
        // one.
        return FloatGameAssistLinesEditBinding.inflate(LayoutInflater.from(context))
            .run {
                titleText.text = title
                iconImage.roundCorner(15.dp2)
                iconImage.setOnClickListener {
                    backCallback()
                }
                for (color in lineColors) {
                    rowLayout2.addView(
                        FloatGameAssistLinesItemColorBinding.inflate(
                            LayoutInflater.from(
                                context
                            )
                        ).apply {
                            checkIcon.visibleOrGone(false)
                            ViewUtils.setShapeBackground(
                                context,
                                swatch,
                                bgColor = color,
                                cornerRadius = 100.dp2.toFloat(),
                            )
                        }.root, LinearLayout.LayoutParams(27.dp2, 27.dp2).apply {
                            setMargins(0, 0, 10.dp2, 0)
                        }
                    )
                }
                bindLineEditor(this, 0, gameId, assistLinesGroupConfig, saveCallback)
                showAssistLines(context, gameId, assistLinesGroupConfig)
                root
            }
    }

    /**
     * 恢复编辑界面的背景和所有控件显示
     */
    internal fun applyEditStyle(binding: FloatGameAssistLinesEditBinding) {
        // Undoes updateSeekBarVisibilityOf by restoring the dark rounded panel and showing every
        // row and button, whichever slider was dragged.
        ViewUtils.setShapeBackground(
            binding.contentLayout.context,
            binding.contentLayout,
            bgColor = Color.parseColor("#CC000000"),
            cornerRadius = 12.0f,
        )
        binding.cardLayoutTwo.visibleOrInvisible(true)
        binding.rowLayout7.visibleOrInvisible(true)
        binding.rowLayout1.visibleOrInvisible(true)
        binding.rowLayout4.visibleOrInvisible(true)
        binding.rowLayout9.visibleOrInvisible(true)
        binding.rowLayout6.visibleOrInvisible(true)
        binding.rowLayout5.visibleOrInvisible(true)
        binding.rowLayout8.visibleOrInvisible(true)
        binding.labelSix.visibleOrInvisible(true)
        binding.iconTwelve.visibleOrInvisible(true)
        binding.iconEleven.visibleOrInvisible(true)
        binding.labelOne.visibleOrInvisible(true)
        binding.iconRight.visibleOrInvisible(true)
        binding.iconLeft.visibleOrInvisible(true)
        binding.labelThree.visibleOrInvisible(true)
        binding.iconTen.visibleOrInvisible(true)
        binding.iconNine.visibleOrInvisible(true)
        binding.labelTwo.visibleOrInvisible(true)
        binding.iconEight.visibleOrInvisible(true)
        binding.iconSeven.visibleOrInvisible(true)
    }

    /**
     * 显示首页按钮
     *
     * @param activity
     * @param gameId
     * @param floatTag
     */
    private fun showHomeFloat(
        activity: Activity,
        gameId: Int,
        floatTag: String
    ) {
        // Home panel at level 2, draggable, placed at the start edge with a vertical offset of
        // half the screen width in pixels.
        EasyFloat.with(activity)
            .setLevel(2)
            .setTag(floatTag)
            .setLayout(createHomeView(activity, gameId))
            .setShowPattern(
                ShowPattern.ALL_TIME
            )
            .setDragEnable(true)
            .setAnimator(null)
            .setGlobalAnim(false)
            .setGravity(Gravity.START, 0, ScreenUtil.getScreenWidth() / 2)
            .show()
    }

    /**
     * 开启辅助线，没有悬浮窗权限时先申请权限
     *
     * @param activity
     * @param gameId
     * @param onShowCallback
     */
    fun enableAssistLines(
        activity: Activity,
        gameId: Int,
        onShowCallback: () -> Unit
    ) {
        LogUtil.d("GameAssistLinesHelperLog-->enableAssistLines-->gameId: $gameId")
        // With the overlay permission, registration runs directly; without it, the permission
        // popup is shown and registration runs from its callback.
        val isOpen = PermissionUtils.checkPermission(activity)
        if (isOpen) {
            registerGame(activity, gameId, onShowCallback)
        } else {
            GameDialogPermissionPopup.show(
                activity,
                isOpen,
                "完成以下授权开启技能辅助线",
                "用于配置编辑你的辅助线"
            ) {
                registerGame(activity, gameId, onShowCallback)
            }
        }
    }

    private fun registerGame(
        activity: Activity,
        gameId: Int,
        onShowCallback: () -> Unit
    ) {
        // Any earlier record for this game is replaced by one with an empty tag set, so windows
        // recorded before are no longer tracked.
        val floatTag = "ASSIST_LINES_FLOAT_TAG_HOME_$gameId"
        getGameConfigMap()[gameId] = GameAssistLinesHelperConfigModel(
            gameId, floatTag, hashSetOf()
        )
        // Order: start the shared timer once, clear layoutReady so the new lines window redoes its
        // correction, draw the overlay with no group, then show the home panel and notify the
        // caller.
        startTimer()
        layoutReady = false
        showAssistLines(activity, gameId, null)
        showHomeFloat(activity, gameId, floatTag)
        onShowCallback()
    }

    /**
     * 获取配置
     *
     * @return
     */
    internal fun getGameConfigMap(): HashMap<Int, GameAssistLinesHelperConfigModel> {
        // Every caller shares this one map, created on the first call.
        return gameConfigMapLazy.value
    }

    /**
     * 隐藏辅助线浮窗
     */
    internal fun dismissAssistLines(gameId: Int) {
        LogUtil.d("GameAssistLinesHelperLog-->dismissAssistLines-->gameId: $gameId")
        // Hides instead of dismissing, so showAssistLines can reuse the existing view.
        val floatTag = "ASSIST_LINES_FLOAT_TAG_LINES_$gameId"
        if (EasyFloat.isShow(floatTag)) {
            EasyFloat.hide(floatTag)
        }
    }

    // Each slider listener holds the item it edits; bindLineEditor builds new listeners on every
    // bind, so switching tabs retargets the sliders.
    private inner class OffsetXSeekListener(
        private val binding: FloatGameAssistLinesEditBinding,
        private val currentLineItem: AssistLineItemConfig,
        private val gameId: Int,
        private val assistLinesGroupConfig: AssistLinesGroupConfig,
        private val saveCallBack: () -> Unit
    ) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Progress 250 of max 1000 stores 0.25; every change, including programmatic ones,
            // saves and redraws.
            currentLineItem.offsetXPercent = progress / seekBar.max.toFloat()
            saveCallBack()
            showAssistLines(binding.root.context, gameId, assistLinesGroupConfig)
        }

        /**
         * Touch start hides the other rows, and touch end restores them through applyEditStyle.
         */
        override fun onStartTrackingTouch(seekBar: SeekBar) {
            updateSeekBarVisibilityOf(binding, seekBar)
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            applyEditStyle(binding)
        }
    }

    private inner class OffsetYSeekListener(
        private val binding: FloatGameAssistLinesEditBinding,
        private val currentLineItem: AssistLineItemConfig,
        private val gameId: Int,
        private val assistLinesGroupConfig: AssistLinesGroupConfig,
        private val saveCallBack: () -> Unit
    ) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Same as the horizontal listener, for the vertical fraction.
            currentLineItem.offsetYPercent = progress / seekBar.max.toFloat()
            saveCallBack()
            showAssistLines(binding.root.context, gameId, assistLinesGroupConfig)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            updateSeekBarVisibilityOf(binding, seekBar)
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            applyEditStyle(binding)
        }
    }

    private inner class HeightSeekListener(
        private val binding: FloatGameAssistLinesEditBinding,
        private val currentLineItem: AssistLineItemConfig,
        private val gameId: Int,
        private val assistLinesGroupConfig: AssistLinesGroupConfig,
        private val saveCallBack: () -> Unit
    ) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Progress is counted from minHeight: progress 0 stores 10 dp, and progress 390 stores
            // 400 dp.
            currentLineItem.height = (progress + minHeight)
            saveCallBack()
            showAssistLines(binding.root.context, gameId, assistLinesGroupConfig)
        }
        override fun onStartTrackingTouch(seekBar: SeekBar) {
            updateSeekBarVisibilityOf(binding, seekBar)
        }
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            applyEditStyle(binding)
        }
    }

    private inner class WidthSeekListener(
        private val binding: FloatGameAssistLinesEditBinding,
        private val currentLineItem: AssistLineItemConfig,
        private val gameId: Int,
        private val assistLinesGroupConfig: AssistLinesGroupConfig,
        private val saveCallBack: () -> Unit
    ) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Progress is counted from minWidth, mirroring the height listener.
            currentLineItem.width = (progress + minWidth)
            saveCallBack()
            showAssistLines(binding.root.context, gameId, assistLinesGroupConfig)
        }
        override fun onStartTrackingTouch(seekBar: SeekBar) {
            updateSeekBarVisibilityOf(binding, seekBar)
        }
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            applyEditStyle(binding)
        }
    }

    /**
     * 创建重命名view
     *
     * @param context
     * @param title
     * @param hint
     * @param backCallback
     * @param saveCallback
     * @return
     */
    internal fun createRenameView(
        context: Context,
        title: String,
        hint: String,
        backCallback: () -> Unit,
        saveCallback: (newName: String) -> Unit,
    ): View {
        // Empty input is rejected with a toast; any other text, including whitespace, is passed to
        // saveCallback, which then closes the window itself.
        return FloatGameAssistLinesRenameBinding.inflate(LayoutInflater.from(context))
            .run {
                cancelLabel.text = title
                clearIcon.roundCorner(15.dp2)
                clearIcon.setOnClickListener {
                    backCallback()
                }
                confirmButton.clickNoRepeat {
                    val newName = nameInput.text.toString()
                    if (newName.isEmpty()) {
                        ToastUtil.show("请输入内容")
                    } else {
                        saveCallback(newName)
                    }
                }
                nameInput.hint = hint
                root
            }
    }

    private fun createDefaultLineItem(): AssistLineItemConfig {
        // New lines take 20% of the width range and 10% of the height range above the minimum,
        // centered: maxWidth 800 gives 10 + 790 * 0.2 = 168 dp, maxHeight 400 gives 10 + 390 * 0.1
        // = 49 dp, with a 2 dp stroke.
        val defaultWidth = (minWidth + (maxWidth - minWidth) * 0.2).toInt()
        val defaultHeight = (minHeight + (maxHeight - minHeight) * 0.1).toInt()
        return AssistLineItemConfig(
            lineColor = lineColors[0],
            lineWidth = 2,
            width = defaultWidth,
            height = defaultHeight,
            offsetYPercent = 0.5f,
            offsetXPercent = 0.5f
        )
    }

    /**
     * 展示确认对话框
     *
     * @param context     上下文
     * @param gameId      游戏id
     * @param float_tag   tag
     * @param title       标题
     * @param msg         消息
     * @param left_str    左侧文案
     * @param right_str   右侧文案
     * @param l_listener  左侧点击回调
     * @param r_listener  右侧点击回调
     */
    internal fun showConfirmDialog(
        context: Context,
        gameId: Int,
        float_tag: String,
        title: String,
        msg: String,
        left_str: String,
        right_str: String,
        l_listener: View.OnClickListener,
        r_listener: View.OnClickListener
    ) {
        // A dialog already showing under the same tag is replaced.
        if (EasyFloat.isShow(float_tag)) {
            EasyFloat.dismiss(float_tag, true)
        }
        val layout = createDialogLayout(context, title, msg, left_str, right_str, l_listener, r_listener)
        EasyFloat.with(context)
            .setTag(float_tag)
            .setLevel(3)
            .setLayout(layout)
            .setMatchParent(widthMatch = true, heightMatch = true)
            .setGravity(Gravity.CENTER)
            .setImmersionStatusBar(true)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setDragEnable(false)
            .setGlobalAnim(false)
            .setAnimator(null)
            .show()
        // Recorded so that checkHomeFloats and disableAssistLines can close the dialog.
        saveFloatTag(float_tag, gameId)
    }

    /**
     * 创建对话框布局
     *
     * @param context    上下文
     * @param title      标题文案
     * @param msg        内容文案
     * @param left_str   左侧按钮文案
     * @param right_str  右侧按钮文案
     * @param left_cb    左侧按钮回调
     * @param right_cb   右侧按钮回调
     * @return 对话框布局
     */
    private fun createDialogLayout(
        context: Context,
        title: String,
        msg: String,
        left_str: String,
        right_str: String,
        left_cb: View.OnClickListener,
        right_cb: View.OnClickListener
    ): View {
        // Full-screen dimmed backdrop; -1 and -2 are the MATCH_PARENT and WRAP_CONTENT constants.
        val root = RelativeLayout(context).apply {
            layoutParams = RelativeLayout.LayoutParams(-1, -1)
            setBackgroundColor(Color.parseColor("#A6000000"))
        }
        // The right-side text and callback drive the confirm button; the left-side ones drive the
        // other button.
        val dialog = CommonDialog(
            message = SpannableString(msg),
            titleString = title,
            btnConfirmString = right_str,
            btnDisableString = left_str,
            confirmCallback = right_cb,
            disableCallback = left_cb,
            dialogStyle = CommonDialog.DialogStyle.Default,
        )
        // Portrait uses 80% of the screen width in pixels, so 1080 px gives 864; otherwise the
        // card is a fixed 300 dp.
        val width = if (!OrientationUtil.isLandscape() && !ScreenUtil.isScreenLandscape()) {
            (ScreenUtil.getScreenWidth() * 0.8f).toInt()
        } else {
            300.dp2
        }
        root.addView(
            dialog.dialogUIForExternal,
            RelativeLayout.LayoutParams(width, -2).apply {
                // -1 is RelativeLayout.TRUE, which centers the card in the backdrop.
                addRule(RelativeLayout.CENTER_IN_PARENT, -1)
            }
        )
        return root
    }

    /**
     * start timer
     *
     */
    private fun startTimer() {
        // The guard keeps a single timer across all registered games.
        if (timer != null) {
            return
        }
        timer = Timer()
        // Fires immediately and then every 1000 ms on the timer thread, posting checkHomeFloats to
        // the UI thread because it touches views.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                ThreadUtil.runOnUiThread(this@GameAssistLinesHelper::checkHomeFloats)
            }
        }, 0L, 1000L)
    }

    /**
     * 不在游戏内时重置辅助线状态，显示首页按钮并隐藏其他浮窗
     */
    private fun checkHomeFloats() {
        // Nothing happens while either landscape check holds. Otherwise, for each registered game,
        // every group in configModel is reset, the home panel is shown with a refreshed label, and
        // the recorded windows of all games are closed.
        for ((gameId, model) in getGameConfigMap()) {
            if (!ScreenUtil.isScreenLandscape() && !OrientationUtil.isLandscape()) {
                configModel?.gameConfigList?.forEach { config ->
                    config.assistLinesGroupList.forEach {
                        it.isExpand = false
                        it.isUsing = false
                    }
                }
                EasyFloat.show(model.homeFloatTag)
                val floatView = EasyFloat.getFloatView(model.homeFloatTag)
                if (floatView != null) {
                    updateHomeButton(FloatGameAssistLinesHomeBinding.bind(floatView), gameId)
                }
                for ((_, assistLinesHelperConfigModel) in getGameConfigMap()) {
                    assistLinesHelperConfigModel.otherFloatTag.forEach {
                        if (EasyFloat.isShow(it)) {
                            // The lines window is matched by tag prefix and only hidden, so
                            // showAssistLines can show it again; every other recorded window is
                            // dismissed.
                            if (it.startsWith("ASSIST_LINES_FLOAT_TAG_LINES_")) {
                                EasyFloat.hide(it)
                            } else {
                                EasyFloat.dismiss(it, true)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 保存辅助线数据
     *
     * @param config
     */
    internal fun saveConfigModel(config: GameAssistLinesAllConfigModel) {
        // Local storage is always written; SaveConfigTask runs on the IO thread only when a user
        // is logged in.
        LocalStorage.putObject("GameAssistLinesConfigModel", config)
        if(UserManager.isLoggedIn()){
            ThreadUtil.runOnIoThread(SaveConfigTask(config))
        }
    }

    /**
     * 停止定时器
     *
     */
    private fun stopTimer() {
        LogUtil.d("GameAssistLinesHelperLog-->stopTimer")
        // Cancelling and clearing the field lets a later startTimer create a new timer.
        timer?.cancel()
        timer = null
    }

    /**
     * 是否显示辅助线
     *
     * @return
     */
    fun isAssistLinesShowing(gameId: Int): Boolean {
        // Unregistered games report false; a registered game counts as showing if its home panel
        // or any recorded window is shown.
        val model = getGameConfigMap()[gameId] ?: return false
        if (EasyFloat.isShow(model.homeFloatTag)) {
            return true
        }
        for (allTag in model.otherFloatTag) {
            if (EasyFloat.isShow(allTag)) {
                return true
            }
        }
        return false
    }

    // Closes the home panel and every recorded window, clears and removes the record, and stops
    // the timer once no registered game remains.
    fun disableAssistLines(gameId: Int) {
        LogUtil.d("GameAssistLinesHelperLog-->disableAssistLines-->gameId: $gameId")
        val model = getGameConfigMap()[gameId]
        if(model != null){
            EasyFloat.dismiss(model.homeFloatTag, true)
            model.otherFloatTag.forEach {
                EasyFloat.dismiss(it, true)
            }
        }
        clearFloatTag(gameId)
        getGameConfigMap().remove(gameId)
        if (getGameConfigMap().isEmpty()) {
            stopTimer()
        }
    }
}

/*
 * Builds a row of bottom tabs inside a RelativeLayout and keeps one of them selected.
 * setInitParamInfo must run first, because addTab throws otherwise. Each addTab inflates a tab
 * view and appends it, with its TitleBarItem, to parallel lists; once the view has a width, the
 * initial tab is selected. selectTab swaps images and text colours, moves a bound ViewPager2, runs
 * scale and alpha animations, and reports the selection to onItemClickListener when the animation
 * ends. Page changes in the bound pager feed back into selectTab, and the curTabFlag check stops
 * that loop from repeating.
 */
package mobi.welrano.accelerator.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.storage2.Logger
import mobi.welrano.accelerator.R
import app.util.ViewUtils
import app.util.setDebouncedClickListener

class BottomNavigation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Set by setInitParamInfo; addTab refuses to run while it is false.
     */
    private var initialized = false
    private var context: Context? = null
    private var tabContainer: LinearLayout? = null
    private var viewPager: ViewPager2? = null

    private val tabViews = arrayListOf<View>()
    private val tabTitleBarItems = arrayListOf<TitleBarItem>()

    /**
     * itemViews and titleBarItems grow together in addItemAndRefresh, so index i in one matches
     * index i in the other; selectTab and findTabIndex rely on that pairing.
     */
    private val itemViews = ArrayList<View>()
    private val titleBarItems = ArrayList<TitleBarItem>()

    /**
     * Copied from setInitParamInfo; with the defaults every scale value is 1.0, so until then the
     * animations only change alpha.
     */
    private var tranDurationMillis: Long = 200L
    private var scaleDurationMillis: Long = 200L
    private var scaleStart: Float = 1.0F
    private var scaleCenter: Float = 1.0F
    private var scaleEnd: Float = 1.0F
    private var initTabFlag: TabFlag = TabFlag.Home
    /**
     * Half of one tab's width in pixels, recomputed from the view width and tab count on each
     * refresh.
     */
    private var tabHalfWidth: Float = 0F

    /**
     * Left edge of the selected tab in pixels; while it is zero or less, addItemAndRefresh keeps
     * reselecting the initial tab.
     */
    private var focusTargetX: Float = 0F

    var curTabFlag: TabFlag? = null
        private set
    /**
     * -1 means no tab has been selected yet.
     */
    var curTabIndex: Int = -1
        private set
    /**
     * Previous selection, used by selectTab to restore only that tab's normal image.
     */
    private var lastTabIndex: Int = -1

    /**
     * Each constant carries a distinct single-bit value.
     */
    enum class TabFlag(private val flag: Int) {
        Home(0b0001),
        ACC(0b0010),
        Mine(0b0100)
    }

    data class TitleBarItem(
        val tabFlag: TabFlag,
        val titleTxt: String,
        val focusTxtColorHex: String?,
        val normalTxtColorHex: String?,
        val focusImgResIdName: String?,
        val normalImgResIdName: String?,
        val anim: Boolean
    )

    interface OnItemClickListener {
        fun onItemClick(curTabFlag: TabFlag?, curTabIndex: Int)
    }

    var onItemClickListener: OnItemClickListener? = null

    init {
        setupContainer(context)
    }

    private fun setupContainer(context: Context) {
        this.context = context

        tabContainer = LinearLayout(context).also {
            it.orientation = LinearLayout.HORIZONTAL
        }
        addView(
            tabContainer,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewUtils.dpToPx(
                    context,
                    64F
                )
            )
        )
        tabContainer?.removeAllViews()
        tabViews.clear()
        itemViews.clear()

        tabTitleBarItems.clear()
        titleBarItems.clear()

        // Runs the first refresh on a later turn of the UI thread's message queue, when the view
        // may have a width; if it still has none, addItemAndRefresh returns without selecting.
        tabContainer?.post(::postRefresh)
    }

    private fun postRefresh() {
        addItemAndRefresh()
    }

    /**
     * Tabs marked anim go through selectTab, whose animation end reports the click; other tabs
     * report at once with their index and leave the selection unchanged.
     */
    private fun onTabViewClicked(v: View) {
        val tagBean = v.tag
        tagBean?.let {
            if (it is TitleBarItem) {
                if (it.anim) {
                    selectTab(it.tabFlag)
                } else {
                    onItemClickListener?.onItemClick(it.tabFlag, titleBarItems.indexOf(it))
                }
            }
        }
    }

    fun addTab(titleBarItem: TitleBarItem) {
        if (!initialized) {
            throw RuntimeException("There is no call BottomNavigation setInitParamInfo Method Initialization")
        }

        val tabV = (LayoutInflater.from(getContext())
            .inflate(R.layout.bottom_navigation_tab_item, null))
            .apply {
                this.tag = titleBarItem
            }
        val tabImgV = tabV.findViewById<ImageView>(R.id.iv_item_img)!!
        ViewUtils.setViewPicture(tabImgV, titleBarItem.normalImgResIdName)
        val tabTitleTxtV = tabV.findViewById<TextView>(R.id.tv_item_title)!!
        tabTitleTxtV.text = titleBarItem.titleTxt
        // A missing or malformed colour string is only logged, leaving the layout's default text
        // colour.
        try {
            val txtColor: Int = Color.parseColor(titleBarItem.normalTxtColorHex)
            tabTitleTxtV.setTextColor(txtColor)
        } catch (e: Exception) {
            Logger.log("=====BottomNavigation====" + e.message)
        }

        // keep the added tabs in list
        tabViews.add(tabV)
        // A width of zero with weight 1 gives each tab an equal share of the row.
        tabContainer?.addView(
            tabV,
            LinearLayout.LayoutParams(
                0,
                LayoutParams.MATCH_PARENT,
                1F
            )
        )

        tabTitleBarItems.add(titleBarItem)
        // Records the view and its item in the parallel lists and may trigger the initial
        // selection.
        addItemAndRefresh(
            itemV = tabV,
            titleBarItem = titleBarItem
        )

        tabV.setDebouncedClickListener {
            onTabViewClicked(it)
        }
    }

    /**
     * When the pager lands on a page, the tab at that position is selected; positions beyond the
     * tab count are ignored.
     */
    fun bindViewPager(viewPager: ViewPager2) {
        this.viewPager = viewPager
        this.viewPager?.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (titleBarItems.size > position) {
                    selectTab(titleBarItems[position].tabFlag)
                }
            }
        })
    }

    /**
     * select tab and apply animation
     */
    @SuppressLint("Range")
    fun selectTab(
        tabFlag: TabFlag,
        isForceRefresh: Boolean? = false
    ) {
        // Is it the same tab
        if (!isForceRefresh!! && curTabFlag == tabFlag) {
            // Unless forced, reselecting the current tab does nothing; this also ends the repeat
            // call coming from the pager callback.
            return
        }

        // A flag with no matching tab leaves the selection unchanged.
        val tabInfo = findTabItem(tabFlag)
        tabInfo ?: return

        // change last tab index before change current tab index
        lastTabIndex = curTabIndex
        curTabIndex = findTabIndex(tabFlag)
        // -1 means the flag was not found, so the previous index is put back and nothing else
        // changes.
        if (curTabIndex < 0) {
            curTabIndex = lastTabIndex // recover
            return
        }

        var tabFocusImgV: ImageView? = null
        val tabNormalImgVList = ArrayList<ImageView>()
        // The selected tab gets its focus image. With force, every other tab gets its normal image
        // back; otherwise only the previously selected tab does. Only restored tabs enter
        // tabNormalImgVList and get the shrink animation, and all touched images are resized to
        // 25dp.
        for ((i: Int, tabV: View) in itemViews.withIndex()) {
            val tabImgV = tabV.findViewById<ImageView>(R.id.iv_item_img)!!
            val layoutParams: ViewGroup.LayoutParams? = tabImgV.layoutParams
            if (i == curTabIndex) {
                ViewUtils.setViewPicture(tabImgV, tabInfo.focusImgResIdName)
                layoutParams?.height = ViewUtils.dpToPx(getContext(), 25F)
                layoutParams?.width = ViewUtils.dpToPx(getContext(), 25F)
                tabImgV.layoutParams = layoutParams
                tabFocusImgV = tabImgV
            } else {
                var titleInfo: TitleBarItem? = null
                if (isForceRefresh) {
                    titleInfo = titleBarItems.getOrNull(index = i)
                } else {
                    if (i == lastTabIndex) {
                        // need to recover
                        titleInfo = titleBarItems.getOrNull(index = lastTabIndex)
                    }
                }
                titleInfo?.let {
                    ViewUtils.setViewPicture(tabImgV, it.normalImgResIdName)
                    layoutParams?.height = ViewUtils.dpToPx(getContext(), 25F)
                    layoutParams?.width = ViewUtils.dpToPx(getContext(), 25F)
                    tabImgV.layoutParams = layoutParams
                    tabNormalImgVList.add(tabImgV)
                }
            }

            val tabTitleTxtV = tabV.findViewById<TextView>(R.id.tv_item_title)!!
            // Text colour is reset on every tab each call, with the focus colour on the selected
            // one; a parse failure is logged and the loop continues.
            try {
                tabTitleTxtV.setTextColor(
                    Color.parseColor(
                        if (curTabIndex == i) {
                            tabInfo.focusTxtColorHex
                        } else {
                            if (titleBarItems.size > i) {
                                titleBarItems[i].normalTxtColorHex
                            } else {
                                ""
                            }
                        }
                    )
                )
            } catch (e: Exception) {
                Logger.log("=====BottomNavigation====" + e.message)
            }
        }

        // 当前选中的tab
        curTabFlag = tabFlag
        // curTabFlag is assigned before the pager moves, so an onPageSelected call from
        // setCurrentItem meets the early return instead of running the selection again.
        viewPager?.setCurrentItem(curTabIndex)
        animateTabs(tabNormalImgVList, tabFocusImgV)
        // Example: with tabHalfWidth 180 and index 2, focusTargetX becomes 2 * 360 = 720.
        setFocusTargetX(curTabIndex * (tabHalfWidth * 2))
    }

    /**
     * Appends the given view and item, then, if the view has a width, recomputes tabHalfWidth and
     * selects changeTabFlag or initTabFlag while focusTargetX is not positive. Passing
     * changeTabFlag zeroes focusTargetX first, so that selection always runs. Example: a width of
     * 1080 with three items gives 1080 / 3 / 2 = 180.
     */
    fun addItemAndRefresh(
        itemV: View? = null,
        titleBarItem: TitleBarItem? = null,
        isForceRefresh: Boolean? = false,
        changeTabFlag: TabFlag? = null
    ) {
        itemV?.let {
            itemViews.add(it)
        }
        titleBarItem?.let {
            titleBarItems.add(it)
        }

        // Without a width no per-tab size can be computed; items are still recorded and selection
        // waits for a later call.
        if (this.width <= 0) {
            return
        }

        tabHalfWidth = this.width.toFloat() / titleBarItems.size / 2F
        changeTabFlag?.let {
            focusTargetX = 0F
        }
        // Once a tab other than index 0 has been selected, focusTargetX is positive, so later adds
        // keep the current selection.
        if (focusTargetX <= 0) {
            selectTab(changeTabFlag ?: initTabFlag, isForceRefresh)
        }
    }

    /**
     * Returns the index of the first item with this flag, or -1; a supplied list is searched
     * instead of titleBarItems.
     */
    fun findTabIndex(tabFlag: TabFlag, tmpTabTitleBeanList: List<TitleBarItem>? = null): Int {
        val tabTitleBarItems = tmpTabTitleBeanList ?: titleBarItems
        for ((i: Int, tabInfo: TitleBarItem) in tabTitleBarItems.withIndex()) {
            if (tabInfo.tabFlag == tabFlag) {
                return i
            }
        }
        return -1
    }

    /**
     * Returns the first item with this flag, or null; a supplied list is searched instead of
     * titleBarItems.
     */
    fun findTabItem(tabFlag: TabFlag, tmpTabTitleBeanList: List<TitleBarItem>? = null): TitleBarItem? {
        val tabTitleBarItems = tmpTabTitleBeanList ?: titleBarItems
        for (item: TitleBarItem in tabTitleBarItems) {
            if (item.tabFlag == tabFlag) {
                return item
            }
        }
        return null
    }

    /**
     * Removes all tab views and items; curTabFlag, curTabIndex and focusTargetX keep their values.
     */
    fun clearTabs() {
        tabContainer?.removeAllViews()
        tabViews.clear()
        itemViews.clear()

        tabTitleBarItems.clear()
        titleBarItems.clear()
    }

    /**
     * Must be called before addTab; it clears existing tabs, so tabs are added afterwards.
     */
    fun setInitParamInfo(
        tranDurationMill: Long,
        scaleDurationMill: Long,
        scaleValueStart: Float,
        scaleValueCenter: Float,
        scaleValueEnd: Float,
        initTabFlag: TabFlag
    ) {
        initialized = true
        clearTabs()

        tranDurationMillis = tranDurationMill
        scaleDurationMillis = scaleDurationMill
        scaleStart = scaleValueStart
        scaleCenter = scaleValueCenter
        scaleEnd = scaleValueEnd
        this.initTabFlag = initTabFlag
    }

    @SuppressLint("ObjectAnimatorBinding", "Recycle")
    private fun setFocusTargetX(
        focusTargetLastX: Float
    ) {
        this.focusTargetX = focusTargetLastX
    }

    /**
     * Tabs losing focus shrink from scaleEnd to scaleStart while alpha dips to 0.5 and back. The
     * focused tab grows through scaleStart, scaleCenter and scaleEnd while fading in from 0. All
     * use scaleDurationMillis with a decelerating curve.
     */
    @SuppressLint("ObjectAnimatorBinding", "Recycle")
    private fun animateTabs(tabNormalImgVList: List<ImageView?>, tabFocusImgV: ImageView?) {
        val animatorList = ArrayList<ObjectAnimator>()

        for (tabImgV: ImageView? in tabNormalImgVList) {
            tabImgV?.let {
                ObjectAnimator.ofPropertyValuesHolder(
                    it,
                    PropertyValuesHolder.ofFloat("scaleX", scaleEnd, scaleStart),
                    PropertyValuesHolder.ofFloat("scaleY", scaleEnd, scaleStart),
                    PropertyValuesHolder.ofFloat("alpha", 1F, 0.5F, 1F) // 透明度动画
                ).apply {
                    duration = scaleDurationMillis
                    interpolator = DecelerateInterpolator()
                    animatorList.add(this)
                }
            }
        }

        var focusCellAnim: ObjectAnimator? = null
        tabFocusImgV?.let {
            ObjectAnimator.ofPropertyValuesHolder(
                it,
                PropertyValuesHolder.ofFloat("scaleX", scaleStart, scaleCenter, scaleEnd),
                PropertyValuesHolder.ofFloat("scaleY", scaleStart, scaleCenter, scaleEnd),
                PropertyValuesHolder.ofFloat("alpha", 0F, 1F) // alpha animate
            ).apply {
                duration = scaleDurationMillis
                interpolator = DecelerateInterpolator()
                focusCellAnim = this
            }
        }

        (if (scaleDurationMillis > tranDurationMillis) {
            animatorList.getOrNull(0) ?: focusCellAnim
        } else {
            focusCellAnim
        })?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onItemClickListener?.onItemClick(curTabFlag, curTabIndex)
            }
        })

        for (animator: ObjectAnimator? in animatorList) {
            animator?.start()
        }
        focusCellAnim?.start()
    }
}

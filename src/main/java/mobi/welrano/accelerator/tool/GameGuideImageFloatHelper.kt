/*
 * Runs a game guide image feature as EasyFloat windows, keyed per game by appending the gameId to
 * three tag prefixes: a draggable ball, a home window with tabs over paged image lists, and a
 * viewer for one image. showBall creates the ball, and a click on the ball toggles the home
 * window. showHome deep-copies the data, marks favorites from KeyValueStore, puts a favorites
 * group at index 0 and builds the pages. Clicking a list row opens the viewer. A collect toggle
 * from a list row or from the viewer goes through one callback, which updates the favorites page,
 * saves group 0's children, refreshes matching rows in other groups and updates the open viewer.
 */
package mobi.welrano.accelerator.tool

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import app.util.JsonUtils
import app.util.AccelManager as TaCustomEventHelper
import app.util.logException
import app.util.setVisibleOrHidden
import kotlin.math.max
import kotlin.math.min
import app.storage2.Logger
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.adapter.GameGuideImageChildAdapter
import mobi.welrano.accelerator.databinding.FloatGameGuideImageHomeBinding
import mobi.welrano.accelerator.databinding.FloatGameGuideImageTabListBinding
import mobi.welrano.accelerator.databinding.FloatGameGuideImageViewerBinding
import mobi.welrano.accelerator.model.GameSuspendedWindowBean.Window.WindowData
import mobi.welrano.accelerator.model.GameSuspendedWindowBean.Window.WindowData.MenuData
import mobi.welrano.accelerator.model.GameSuspendedWindowBean.Window.WindowData.MenuData.MenuChildren
import mobi.welrano.accelerator.widget.TouchScaleImageView
import app.storage.KeyValueStore
import app.util.ColorHelper
import app.util.DensityUtils
import device.util.ScreenHelper as ScreenInsets
import device.util.ScreenHelper as ScreenUtils

/**
 * 看图通关「攻略图」悬浮窗 helper。
 *   - 主页面（可拖拽 + 居中）：关闭按钮、Tab、ViewPager+RecyclerView
 *   - 详情页面居中显示，含：关闭按钮 + 标题 + 收藏状态 + 攻略图，点击关闭按钮只关闭自身，点击收藏按钮切换收藏状态
 * 收藏同步：以「收藏」分组（menuData[0]）的 menu_children 为基准，其它分组按同名同图片地址修改 isCollected。
 * 主页面打开即默认展示「收藏」分组。
 */
class GameGuideImageFloatHelper private constructor() {

    /**
     * 显示悬浮球，点击后切换主页面悬浮窗
     * @param activity 用于构建 EasyFloat
     * @param srcData 点击悬浮球时用于展示主页面的数据
     */
    fun showBall(
        activity: Activity,
        gameId: Int,
        srcData: WindowData,
        onShowCallback: () -> Unit
    ) {
        // The ball for this gameId is dismissed first, so a repeated call replaces the ball
        // instead of adding a second window with the same tag.
        EasyFloat.dismiss("float_ball_tag" + gameId)
        EasyFloat.with(activity)
            .setTag("float_ball_tag" + gameId)
            .setLayout(R.layout.float_webview_ball) { v ->
                v.setOnClickListener {
                    // The helper instance is passed on so toggleHome can call showHome on it.
                    toggleHome(gameId, this, activity, srcData, it)
                }
            }
            .registerCallback {
                // createResult reports whether the float window was created, and onShowCallback
                // runs only when success is true.
                createResult { success, _, _ ->
                    Logger.log("GameGuideImageFloatHelper-->showHome-->createResult")
                    if (success) {
                        onShowCallback()
                    }
                }
            }
            .setLocation(0, min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()) / 2)
            .setGlobalAnim(false)
            .setAnimator(DefaultAnimator(0))
            .setShowPattern(ShowPattern.ALL_TIME)
            .setSidePattern(SidePattern.RESULT_HORIZONTAL)
            .setDragEnable(true)
            .show()
    }

    /** 切换主页面展开/收起 */
    private fun toggleHome(
        gameId: Int,
        helper: GameGuideImageFloatHelper,
        activity: Activity,
        data: WindowData,
        v: View
    ) {
        // Tags are the prefix plus the gameId, so game 7 uses "float_home_tag7", and different
        // games never close each other's windows.
        val homeTag = "float_home_tag" + gameId
        // While the home window is shown, a click closes it; otherwise showHome rebuilds it from
        // the caller's unmodified data.
        if (EasyFloat.isShow(homeTag)) {
            EasyFloat.dismiss(homeTag)
        } else {
            helper.showHome(activity, gameId, data)
        }
    }

    /**
     * 显示「主页面」悬浮窗（关闭按钮 + Tab + 当前主菜单下的内容区）
     */
    fun showHome(activity: Activity, gameId: Int, srcData: WindowData) {
        // Any home and viewer windows for this game are closed before rebuilding, so no viewer is
        // left whose collect callback still points at the previous home window's lists and pages.
        EasyFloat.dismiss("float_home_tag" + gameId)
        EasyFloat.dismiss("float_viewer_tag" + gameId)
        // A JSON round trip makes a separate copy of srcData, so the flags and the inserted
        // favorites group below never touch the caller's object, and each showHome starts from
        // clean data. On an exception or a non-WindowData result the error is logged and nothing
        // is shown.
        val data = try {
            JsonUtils.fromJson2(JsonUtils.toJson2(srcData), WindowData::class.java) as? WindowData
        } catch (e: Exception) {
            logException(e,"showHome error: ${e.message}")
            null
        } ?: return

        // 读取已收藏的图片，并按同名同图片地址标记各分组的收藏状态
        val collectedChildren = KeyValueStore.get("collected_game_guide_images", ArrayList<MenuChildren>())
        // Every stored entry is in favorites by definition, so its flag is forced to true whatever
        // value was saved.
        collectedChildren.forEach { it.isCollected = true }
        // A child counts as collected only when a stored favorite matches both menu_name and
        // menu_detail_img; an entry with the same name but a different image URL stays
        // uncollected.
        data.menu_data?.forEach { group ->
            group.menu_children?.forEach { child ->
                child.isCollected =
                    collectedChildren.any { c -> c.menu_name == child.menu_name && c.menu_detail_img == child.menu_detail_img }
            }
        }

        // 在 menu_data 头部插入「收藏」虚拟一级，children = collectedChildren
        if (data.menu_data == null) {
            // A null group list becomes empty so the favorites group can still be inserted, giving
            // a home window that shows only favorites.
            data.menu_data = ArrayList()
        }
        // createHomeView depends on index 0 being the favorites group: its page is read through
        // mGroupListViewMap[0], groupList[0] is what gets persisted, and badge sync skips index 0.
        data.menu_data?.add(0, MenuData(collectedChildren, null, "收藏"))
        // The view is built up front and passed in. The window is centred and shifted up by the
        // status bar height.
        EasyFloat.with(activity)
            .setTag("float_home_tag" + gameId)
            .setLayout(createHomeView(activity, gameId, data.menu_data ?: ArrayList())).setGlobalAnim(false)
            .setGravity(Gravity.CENTER, 0, -ScreenInsets.getStatusBarHeight())
            .setAnimator(DefaultAnimator(0))
            .setLayoutChangedGravity(Gravity.CENTER)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setDragEnable(true)
            .show()
    }

    /**
     * 显示「图片详情」悬浮窗（关闭按钮 + 标题 + 收藏 + 攻略图）
     * 默认会计算合适的尺寸并居中
     */
    fun showViewer(
        context: Context, gameId: Int, item: MenuChildren,
        onItemCollectedChangeCallback: (MenuChildren) -> Unit
    ) {
        // A viewer that is already open for this game is replaced, so at most one image is shown
        // per game.
        EasyFloat.dismiss("float_viewer_tag" + gameId)
        EasyFloat.with(context)
            .setTag("float_viewer_tag" + gameId)
            .setLayout(R.layout.float_game_guide_image_viewer) { view ->
                createViewerView(view, gameId, item, onItemCollectedChangeCallback)
            }.setGlobalAnim(false)
            .setGravity(Gravity.CENTER, 0, -ScreenInsets.getStatusBarHeight())
            .setAnimator(DefaultAnimator(0))
            .setLayoutChangedGravity(Gravity.CENTER)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setDragEnable(true)
            .show()
    }

    /** 关闭所有看图通关悬浮窗 */
    fun dismissAll(gameId: Int) {
        // All three tags for the game are dismissed; a tag with no window is simply passed to
        // EasyFloat.dismiss like any other.
        EasyFloat.dismiss("float_ball_tag" + gameId)
        EasyFloat.dismiss("float_home_tag" + gameId)
        EasyFloat.dismiss("float_viewer_tag" + gameId)
    }

    fun isAnyShowing(gameId: Int): Boolean {
        // Returns true if the ball, the home window or the viewer for this game is shown.
        return EasyFloat.isShow("float_ball_tag" + gameId)
                || EasyFloat.isShow("float_home_tag" + gameId)
                || EasyFloat.isShow("float_viewer_tag" + gameId)
    }

    /**
     * Builds the home window: a close button, one tab and one RecyclerView page per group, and the
     * shared collect callback that keeps favorites, other groups and the viewer in step.
     */
    private fun createHomeView(
        activity: Activity,
        gameId: Int,
        groupList: ArrayList<MenuData>
    ): View {
        val binding =
            FloatGameGuideImageHomeBinding.inflate(LayoutInflater.from(activity))
        binding.imageView.setOnClickListener {
            // The close button dismisses only the home window; the ball and any open viewer stay.
            dismissHomeTag(gameId, it)
        }
        // 维护每个分组对应的 RecyclerView，收藏时 isCollected 改变后存储并同步其它同名同 url 项的徽章
        val mGroupListViewMap = HashMap<Int, RecyclerView>()
        // With the page limit equal to the group count, every page is created and kept while the
        // pager sits on page 0. So each position gets an entry in mGroupListViewMap, and badge
        // sync can reach every group's list.
        binding.viewPager.offscreenPageLimit = groupList.size
        binding.viewPager.adapter = object : PagerAdapter() {
            // Each page is identified by its own root view, which instantiateItem returns.
            override fun isViewFromObject(arg0: View, arg1: Any): Boolean =
                arg0 == arg1

            override fun getCount(): Int = groupList.count()

            override fun destroyItem(
                container: ViewGroup,
                position: Int,
                `object`: Any
            ) {
                // The page view is removed from the pager, but its RecyclerView stays in
                // mGroupListViewMap.
                container.removeView(`object` as? View)
            }

            override fun instantiateItem(
                container: ViewGroup,
                position: Int
            ): Any {
                // Inflates one list page for the group at this position and defines
                // updateCollectedState, which runs after a row or the viewer has already flipped
                // item.isCollected.
                return FloatGameGuideImageTabListBinding.inflate(LayoutInflater.from(activity))
                    .let { binding ->
                        container.addView(binding.root)
                        // 当前 adapter 改了某个 menu_children 的 isCollected 后调用，
                        // 通知 recycler 刷新对应项徽章，并更新默认收藏分组 + 同名同 url 同步（不要求在同一分组）
                        val updateCollectedState: (MenuChildren) -> Unit = { item: MenuChildren ->
                            val adapter = mGroupListViewMap[0]?.adapter as GameGuideImageChildAdapter
                            val children: MutableList<MenuChildren> =adapter.data
                            if (item.isCollected) {
                                // The cast needs the favorites page at position 0 to exist
                                // already, which the page limit and the start on tab 0 provide.
                                TaCustomEventHelper.trackEvent("COD_collection")
                                //加入收藏
                                val collect = children.find { child->
                                    item.menu_name == child.menu_name &&
                                    item.menu_detail_img == child.menu_detail_img
                                }
                                // If an equal entry (same name and image URL) is already in
                                // favorites, it is re-marked and only its row is refreshed;
                                // otherwise the tapped item object itself is appended to the
                                // favorites list.
                                if(collect !=null){
                                    collect.isCollected = true
                                    adapter.notifyItemChanged(children.indexOf(collect))
                                }else{
                                    adapter.addData(item)
                                }
                                // The favorites group's children are saved under the same key
                                // showHome reads, so the next showHome restores them.
                                KeyValueStore.put("collected_game_guide_images", groupList[0].menu_children)
                            } else {
                                val collect = children.find { child ->
                                    item.menu_name == child.menu_name &&
                                    item.menu_detail_img == child.menu_detail_img
                                }
                                // Un-collecting removes the matching favorites entry and saves the
                                // list. If nothing matches, nothing is removed or saved.
                                if(collect !=null){
                                    collect.isCollected = false
                                    adapter.remove(collect)
                                    //从收藏移除
                                    KeyValueStore.put("collected_game_guide_images", groupList[0].menu_children)
                                }
                            }
                            for (groupIndex in groupList.indices) {
                                // Group 0 was handled above. In every other group, each child with
                                // the same name and image URL gets the new flag, and only those
                                // rows are refreshed. For example, an image listed in groups 1 and
                                // 3 updates one row in each.
                                if (groupIndex > 0) {
                                    val indices = mutableListOf<Int>()
                                    groupList[groupIndex].menu_children?.forEachIndexed { index, child ->
                                        if (child.menu_name == item.menu_name &&
                                            child.menu_detail_img == item.menu_detail_img
                                        ) {
                                            // 同名且同图片地址视为同一项
                                            child.isCollected = item.isCollected
                                            // Indices are collected first and refreshed afterwards
                                            // through the cached RecyclerView for that group, if
                                            // it has one.
                                            indices.add(index)
                                        }
                                    }
                                    // 其它分组里同 url 的少量项做 notifyItemChanged，不影响整体刷新
                                    indices.forEach { idx ->
                                        mGroupListViewMap[groupIndex]?.adapter?.notifyItemChanged(idx)
                                    }
                                }
                            }

                            // 同步详情页面徽章（仅当当前打开的就是同名同 url 图片）
                            EasyFloat.getFloatView("float_viewer_tag" + gameId)?.let { viewerView ->
                                val sIcon =
                                    viewerView.findViewById<ImageView>(R.id.secondaryImageView)!!
                                val tTitle = viewerView.findViewById<TextView>(R.id.title_view)!!
                                val contentTitle = viewerView.findViewById<TextView>(R.id.subtitle_view)!!
                                // The viewer is recognised by its subtitle text and by the image
                                // URL stored as the icon's tag in createViewerView. Only when both
                                // match the toggled item are its icon, label and colour updated.
                                if (contentTitle.text == item.menu_name
                                    && sIcon.tag == item.menu_detail_img
                                ) {
                                    // Uses the same icon, text and colour choices as
                                    // createViewerView, so both paths render a state the same way.
                                    sIcon.setImageResource(if (item.isCollected) R.mipmap.pc_collected else R.mipmap.pc_uncollect)
                                    tTitle.text = if (item.isCollected) "已收藏" else "未收藏"
                                    tTitle.setTextColor(
                                        ColorHelper.getColor(
                                            if (item.isCollected) R.color.colorPrimary else R.color.textColorYellow
                                        )
                                    )
                                }
                            }
                        }

                        val rv = binding.recyclerView
                        rv.layoutManager = LinearLayoutManager(container.context)
                        // Every group's list gets the same callback for its collect button, and a
                        // row click opens the viewer with that callback too, so a toggle inside
                        // the viewer takes the same sync path.
                        val adapter =
                            GameGuideImageChildAdapter(groupList[position].menu_children ?: ArrayList(), updateCollectedState,//收藏事件
                                { item ->
                                    showViewer(activity, gameId,item, updateCollectedState)//点击
                                })
                        rv.adapter = adapter
                        // With the empty view enabled, any group with no children shows the empty
                        // layout, most often the favorites page before anything is collected.
                        adapter.isUseEmpty = true
                        // 列表为空时显示的布局
                        adapter.setEmptyView(R.layout.empty_game_guide_image_favorites)
                        // 缓存当前分组的 RecyclerView，便于其它分组收藏时同步徽章
                        mGroupListViewMap[position] = rv
                        // The root view is returned as the page key that isViewFromObject compares
                        // against.
                        binding.root
                    }
            }
        }
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Selects the matching tab and then restyles every custom tab view: the selected one
            // bold in colorPrimary, the rest normal in defaultTextColor. The tab listener then
            // sets the same currentItem back, and ViewPager ignores a request for the item it
            // already shows, so the two listeners do not loop.
            override fun onPageSelected(position: Int) {
                binding.tabLayout.selectTab(binding.tabLayout.getTabAt(position))
                val tabCount = binding.tabLayout.tabCount
                for (i in 0 until tabCount) {
                    val tab = binding.tabLayout.getTabAt(i)
                    val customView = tab?.customView as? TextView
                    customView?.let {
                        it.setTextColor(
                            ColorHelper.getColor(
                                if (position != i) R.color.defaultTextColor else R.color.colorPrimary
                            )
                        )
                        it.typeface =
                            if (position != i) Typeface.defaultFromStyle(Typeface.NORMAL) else Typeface.defaultFromStyle(
                                Typeface.BOLD
                            )
                    }
                }
            }
        })

        // 为每个分组创建 Tab，首项默认为选中样式
        for (i in groupList.indices) {
            // Each group gets a tab with its own TextView, so tab styling is controlled here and
            // in onPageSelected rather than by TabLayout.
            val group = groupList[i]
            val tab = binding.tabLayout.newTab()
            val tabTextView = TextView(activity)
            tabTextView.text = group.menu_name
            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            tabTextView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The 14dp side padding is converted to pixels for the current density.
            val padding = DensityUtils.dp2px(14f)
            tabTextView.setPadding(padding, 0, padding, 0)
            // Long group names stay on one line instead of growing the tab.
            tabTextView.maxLines = 1
            tabTextView.setTextColor(
                ColorHelper.getColor(
                    if (i != 0) R.color.defaultTextColor else R.color.colorPrimary
                )
            )
            // Tab 0 is styled as selected here because onPageSelected does not fire for the page
            // the pager starts on.
            tabTextView.typeface = if (i != 0) Typeface.defaultFromStyle(Typeface.NORMAL) else Typeface.defaultFromStyle(
                Typeface.BOLD
            )
            tab.customView = tabTextView
            binding.tabLayout.addTab(tab)
        }
        // This listener is added after the tabs, so the automatic selection of the first added tab
        // does not move the pager.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The pager follows the tab that is selected now, which keeps the tab and page
                // indexes the same.
                binding.viewPager.currentItem = binding.tabLayout.selectedTabPosition
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        // 默认停留在 menuData[0]（即虚拟「收藏」分组）
        val defaultTabIndex = 0
        // Starts on position 0, the favorites group inserted by showHome.
        binding.viewPager.currentItem = defaultTabIndex
        return binding.root
    }

    private fun dismissHomeTag(gameId: Int, it: View){
        // Closes only this game's home window.
        EasyFloat.dismiss("float_home_tag" + gameId)
    }

    private fun dismissViewerTag(gameId: Int, it: View){
        // Closes only this game's viewer; the home window and its lists stay as they are.
        EasyFloat.dismiss("float_viewer_tag" + gameId)
    }

    /**
     * Binds the viewer layout to one item: image, title, collect state, the collect toggle,
     * drag-to-resize, and a first sizing once layout has run.
     */
    private fun createViewerView(
        floatView: View, gameId: Int, item: MenuChildren,
        onItemCollectedChangeCallback: (MenuChildren) -> Unit
    ): View {
        // The binding is made on the layout_float child of the float view, so binding.root is the
        // view that resizeFloat later sizes.
        val binding =
            FloatGameGuideImageViewerBinding.bind(floatView.findViewById<View>(R.id.layout_float)!!)
        binding.imageView.setOnClickListener {
            dismissViewerTag(gameId, it)
        }
        // Keeps the parent view from taking over drags when the zoomed image reaches an edge, so
        // panning does not turn into moving the window.
        binding.photoView.setAllowParentInterceptOnEdge(false)
        // Uses the application context for Glide, so the load is not tied to an activity.
        Glide.with(App.getInstance().applicationContext)
            .load(item.menu_detail_img)
            .into(binding.photoView)
        // tag 用于在 home 同步收藏状态时校验当前 viewer 显示的是否同一图
        binding.secondaryImageView.tag = item.menu_detail_img
        binding.subtitleView.text = item.menu_name
        // The initial state is drawn from the item's flag, which showHome set from the stored
        // favorites.
        binding.secondaryImageView.setImageResource(if (item.isCollected) R.mipmap.pc_collected else R.mipmap.pc_uncollect)
        binding.titleView.text = if (item.isCollected) "已收藏" else "未收藏"
        binding.titleView.setTextColor(
            ColorHelper.getColor(
                if (item.isCollected) R.color.colorPrimary else R.color.textColorYellow
            )
        )

        binding.secondaryImageView.setOnClickListener {
            // The flag is flipped on the item object passed in, which is the list's own row
            // object, and then the callback syncs favorites, storage and other groups. For
            // example, an uncollected item becomes collected, shows pc_collected with "已收藏" in
            // colorPrimary, and is appended to favorites.
            item.isCollected = !item.isCollected
            binding.secondaryImageView.setImageResource(if (item.isCollected) R.mipmap.pc_collected else R.mipmap.pc_uncollect)
            binding.titleView.text = if (item.isCollected) "已收藏" else "未收藏"
            binding.titleView.setTextColor(
                ColorHelper.getColor(
                    if (item.isCollected) R.color.colorPrimary else R.color.textColorYellow
                )
            )
            onItemCollectedChangeCallback(item)
        }

        // 点击收藏文字等同于点击收藏图标
        binding.titleView.setOnClickListener {
            // Routes a tap on the label through the icon's listener, so the toggle logic lives in
            // one place.
            binding.secondaryImageView.performClick()
        }

        // The short and long screen sides are used below so the caps do not depend on rotation.
        val screenWidth = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenHeight()
        val w = min(screenWidth, screenHeight) //屏幕短边
        val h = max(screenWidth, screenHeight) //屏幕长边
        // 最小尺寸：200dp x 150dp
        val minWidth = DensityUtils.dp2px(200f)
        // Drag-resizing never shrinks the content below these two limits.
        val minHeight = DensityUtils.dp2px(150f)

        binding.scaleImageView.onScaledListener = object :
            TouchScaleImageView.OnScaledListener {
            // Adds the drag deltas to the current size. In landscape, width is capped at the long
            // side and height at the short side, each minus the status and navigation bars. In
            // portrait, width is capped at the short side and height at the long side minus the
            // bars. The minimum is applied last, so it wins over a smaller cap. Example in
            // portrait, short side 1080: width 1000 plus x 200 gives min(1200, 1080) = 1080.
            override fun onScaled(x: Float, y: Float, event: MotionEvent) {
                //缩放
                val layoutParams =
                    binding.contentLayout.layoutParams as FrameLayout.LayoutParams
                //这样设置了用户可通过拖动改变宽度和高度
                if(ScreenUtils.isLandscape()){//如果当前是横屏
                    layoutParams.width =
                        min(
                            layoutParams.width + x.toInt(),
                            h - ScreenInsets.getStatusBarHeight() - ScreenInsets.getNavigationBarHeight()
                        ).coerceAtLeast(minWidth)
                    layoutParams.height =min(layoutParams.height + y.toInt(), w -ScreenInsets.getStatusBarHeight() - ScreenInsets.getNavigationBarHeight())
                        .coerceAtLeast(minHeight)
                }else{
                    layoutParams.width =
                        min(
                            layoutParams.width + x.toInt(),
                            w
                        ).coerceAtLeast(minWidth)
                    layoutParams.height =min(layoutParams.height + y.toInt(), h -ScreenInsets.getStatusBarHeight() - ScreenInsets.getNavigationBarHeight())
                        .coerceAtLeast(minHeight)
                }
                // The content layout and the EasyFloat window get the same size. Passing -1 for x
                // and y leaves the window's position unchanged.
                binding.contentLayout.layoutParams = layoutParams
                EasyFloat.updateFloat(
                    "float_viewer_tag"+gameId,
                    -1, -1,
                    layoutParams.width,
                    layoutParams.height
                )
            }
        }

        // The viewer stays hidden until its first layout pass, when it is resized and then shown,
        // so the unsized layout is never visible. The listener removes itself, so this runs only
        // once.
        binding.root.setVisibleOrHidden(false)
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                resizeFloat("float_viewer_tag"+gameId,binding.root)
                binding.root.setVisibleOrHidden(true)
            }
        })

        return binding.root
    }

    /** 按 1920:984 的比例，以屏幕短边为基准调整详情悬浮窗尺寸 */
    private fun resizeFloat(tag: String,floatView: View?) {
        // Fits the viewer to the short screen side at a 1920:984 ratio (about 1.951). Portrait
        // with a 1080 short side: width 1080 and height 1080 / 1.951 = 553. Landscape with a 1080
        // short side, status bar 60 and navigation bar 120: height 900 and width 1.951 * 900 =
        // 1756. If layout_float is not found, nothing changes.
        floatView?.findViewById<ConstraintLayout>(R.id.layout_float)?.let {
            val w = min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()) //屏幕短边
            val layoutParams =
                it.layoutParams as FrameLayout.LayoutParams
            if (ScreenUtils.isLandscape()) {//如果当前是横屏
                layoutParams.height = w - ScreenInsets.getStatusBarHeight() - ScreenInsets.getNavigationBarHeight()
                layoutParams.width = (1920 / 984.0f * layoutParams.height).toInt()
            } else {
                layoutParams.width = w
                layoutParams.height = (layoutParams.width / (1920 / 984.0f)).toInt()
            }
            it.layoutParams = layoutParams
            EasyFloat.updateFloat(
                tag,
                -1, -1,
                layoutParams.width,
                layoutParams.height
            )
        }
    }

    companion object {

        /** 单例，首次访问时才会实例化 */
        val instance: GameGuideImageFloatHelper by lazy {
            // The private constructor and lazy initialisation give one shared instance per
            // process. Kotlin's default lazy is synchronized, so concurrent first access still
            // creates only one.
            GameGuideImageFloatHelper()
        }

    }
}

/*
 * Binds each game row of the accelerate list and handles the clicks inside it. A full bind fills
 * the title, a download-state hint, the notice tags and flipper, the banner carousel, the action
 * button and several optional tool sections. Those tool sections are the fast update, guide image
 * float, assist lines, countdown timer and drop card. Click handlers call shared singletons such
 * as GameManager, AccelManager and the tool helpers, then write the new label straight into the
 * row's binding. Async results come back either as a refresh event or as an Int payload, and the
 * payload bind redraws only one section for payloads 1 and 2. Nested listeners block the swipe
 * menu while a multi-item strip is touched, and a short timer polls a cancelled download before
 * resetting it.
 */
package mobi.welrano.accelerator.adapter

import android.app.Activity
import android.graphics.Color
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.stx.xhb.androidx.XBanner
import app.event.RefreshGameItemEvent
import app.event.postEvent
import app.util.setVisibleOrGone as setVisible
import app.storage2.Logger
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ItemGameBannerBinding
import mobi.welrano.accelerator.databinding.ItemGameTwitchDropCardBinding
import mobi.welrano.accelerator.databinding.ItemMainAccBinding
import mobi.welrano.accelerator.databinding.ItemMainAccTagBinding
import mobi.welrano.accelerator.model.AccRecommendGamesBean
import mobi.welrano.accelerator.model.ActionExtraInfo
import mobi.welrano.accelerator.model.BaseAppEventInfo
import mobi.welrano.accelerator.model.BeanAppEventForAction
import mobi.welrano.accelerator.model.BeanAppEventForClick
import mobi.welrano.accelerator.model.FastUpdateResponseModel
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.model.GeneralGameToolsBean
import mobi.welrano.accelerator.tool.GameAssistLinesHelper
import mobi.welrano.accelerator.tool.GameGuideImageFloatHelper
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import mobi.welrano.accelerator.tool.gameTimerTool.GameTimeBean
import mobi.welrano.accelerator.tool.gameTimerTool.GameTimerTool
import mobi.welrano.accelerator.widget.GameActionBtn
import mobi.welrano.accelerator.widget.LoopLayoutManager
import mobi.welrano.accelerator.widget.MyHorizontalScrollView
import mobi.welrano.accelerator.widget.MySwipeMenuLayout
import mobi.welrano.accelerator.widget.MyXbanner
import app.util.ResourceStrings
import app.util.AccelManager
import app.util.AppDialogs
import app.util.FastUpdateGameUtils
import app.util.FileDownloaderUtils
import app.util.GameManager
import app.util.PageRouter
import app.util.PushManager
import app.util.SupportChatHelper
import app.util.ToastHelper
import app.util.UserManager
import app.util.ViewUtils
import app.util.loadImage
import app.util.setDebouncedClickListener
import app.util.setVisibleOrHidden

/**
 * Items are nullable, so every bind step guards with safe calls. Handlers receive the row's
 * binding and item as arguments, so each click acts on the row it was bound for.
 */
class GameAccListAdapter :
    BaseQuickAdapter<GameListBean.Game?, BaseViewHolder>(R.layout.item_main_acc) {

    /**
     * The property's default JVM getter would be named getDefaultTutorialText and clash with the
     * private function of that name, so it is renamed. The lazy delegate reads the string resource
     * once, on first use.
     */
    @get:JvmName("defaultTutorialTextLazy")
    private val defaultTutorialText: String by lazy {
        defaultTutorialString()
    }

    /**
     * The RefreshGameItemEvent carries the original game instance.
     */
    private fun notifyGameUpdated(original: GameListBean.Game, updated: GameListBean.Game?) {
        // Called from the GameManager update callback in onFastUpdateProgress after a progress
        // change has been written into the game's fast update config.
        postEvent(RefreshGameItemEvent(original))
    }

    /**
     * Shows the assist lines section only when the game has a gameAssistLinesTool config. The
     * on/off label mirrors GameAssistLinesHelper's state for the game_id, and a missing id is
     * looked up as 0.
     */
    private fun showGameAssistLinesTool(
        binding: ItemMainAccBinding,
        game: GameListBean.Game?
    ) {
        Logger.log("GameAccListAdapterLog-->showGameAssistLinesTool-->" + game?.gameAssistLinesTool)
        // Visibility is set before the early return, so a recycled row that showed this section
        // for another game hides it again.
        binding.firstItemLayout.setVisible(game?.gameAssistLinesTool != null)
        if (game?.gameAssistLinesTool == null) return
        binding.firstItemText.text = game.gameAssistLinesTool?.title
        // The description comes first, followed by a clickable tutorial link. When the config has
        // no tutorial_text, the link falls back to the default string resource.
        setTutorialText(
            binding.firstItemTag,
            msg = game.gameAssistLinesTool?.desc,
            game.gameAssistLinesTool?.tutorial_text ?: getDefaultTutorialText(),
            onClickNext = {
                openAssistLinesTutorial(game)
            }
        )
        // "关闭" is shown while the lines are already on for this game, and "开启" otherwise; the
        // toggle handler reads the same helper state to decide which way to go.
        if (GameAssistLinesHelper.instance.isAssistLinesShowing(game.game_id ?: 0)) {
            binding.firstItemExtraText.text = "关闭"
        } else {
            binding.firstItemExtraText.text = "开启"
        }
        // The listener is rebound on every bind so it captures this row's current game and binding
        // rather than those of a recycled one.
        binding.firstItemExtraText.setOnClickListener {
            onAssistLinesToggleClick(game, binding, it)
        }
    }

    private fun openAssistLinesTutorial(game: GameListBean.Game) {
        PageRouter.openWebPage(game.gameAssistLinesTool?.tutorial_url)
    }

    /**
     * Turning off needs no checks. Turning on passes through a login gate and a membership gate,
     * and the label flips to "关闭" only after the helper's callback runs.
     */
    private fun onAssistLinesToggleClick(
        game: GameListBean.Game,
        binding: ItemMainAccBinding,
        it: View
    ) {
        // Off path: it reports the click and the window event, both with data "0", then disables
        // the lines and sets the label right away.
        if (GameAssistLinesHelper.instance.isAssistLinesShowing(game.game_id ?: 0)) {
            AccelManager.reportEvent(
                BeanAppEventForClick(
                    "homepage_assline_click",
                    BaseAppEventInfo.ActionExtraInfo(game_id = game.game_id, data = "0")
                )
            )
            AccelManager.reportEvent(
                BeanAppEventForClick(
                    "assline_window_show",
                    BaseAppEventInfo.ActionExtraInfo(game_id = game.game_id, data = "0")
                )
            )
            GameAssistLinesHelper.instance.disableAssistLines(game.game_id ?: 0)
            binding.firstItemExtraText.text = "开启"
        } else {
            // On path: the click with data "1" is reported before any gate, so it is recorded even
            // when login or payment later stops the action.
            AccelManager.reportEvent(
                BeanAppEventForClick(
                    "homepage_assline_click",
                    BaseAppEventInfo.ActionExtraInfo(game_id = game.game_id, data = "1")
                )
            )
            // Without a current activity nothing happens past the click report, and the label
            // keeps its old text.
            val activity = App.instance.globalBean.mCurrentActivity
            if (activity != null) {
                // login_limit is compared as the string "1". checkLoginOrRedirect returning false
                // aborts the toggle.
                if (game.gameAssistLinesTool?.login_limit == "1" && !UserManager.checkLoginOrRedirect()) {
                    return
                }
                // A pay_limit of "1" without a paid membership shows the VIP join dialog and
                // aborts.
                if (game.gameAssistLinesTool?.pay_limit == "1" && !UserManager.hasPaidMembership()) {
                    AppDialogs.showVipJoinDialog("此功能针对付费会员开放，开通会员立即享受加速黑科技", activity)
                    return
                }
                // The label and the "assline_window_show" report wait for this callback, so an
                // enable that never calls back leaves the row showing "开启".
                GameAssistLinesHelper.instance.enableAssistLines(activity, game.game_id ?: 0) {
                    onAssistLinesOpened(game, binding)
                }
            }
        }
    }

    /**
     * Runs once the helper reports the assist lines opened; it records the window event with data
     * "1" and switches the label to "关闭".
     */
    private fun onAssistLinesOpened(
        game: GameListBean.Game,
        binding: ItemMainAccBinding
    ) {
        AccelManager.reportEvent(
            BeanAppEventForClick(
                "assline_window_show",
                BaseAppEventInfo.ActionExtraInfo(game_id = game.game_id, data = "1")
            )
        )
        binding.firstItemExtraText.text = "关闭"
    }

    /**
     * Hides the banner block for a null or empty list. Otherwise it loads the list into the
     * XBanner with a per-page image binder and a click handler.
     */
    private fun showGameCardBanners(
        gameBannerLyt: View,
        gameXBanner: XBanner,
        bannerList: List<GameListBean.Game.CardBanner>?
    ) {
        // Set before the early return so a recycled row drops a banner that belonged to another
        // game.
        gameBannerLyt.setVisible(!bannerList.isNullOrEmpty())
        if (bannerList.isNullOrEmpty()) {
            return
        }
        gameXBanner.setBannerData(R.layout.item_game_banner, bannerList)
        gameXBanner.loadImage { banner, any, view, position ->
            bindCardBanner(banner, any, view, position)
        }
        gameXBanner.setOnItemClickListener { banner, any, view, position ->
            onCardBannerClick(banner, any, view, position)
        }
        // With a single banner both autoplay and user scrolling are off. Two or more banners
        // enable both, which is also the count at which CardBannerTouchListener blocks the swipe
        // menu.
        gameXBanner.setAutoPlayAble(bannerList.size > 1)
        gameXBanner.setAllowUserScrollable(bannerList.size > 1)
    }

    /**
     * Fills one banner page. Only the image is used, and the title, subtitle and tag views of the
     * shared page layout are always hidden.
     */
    private fun bindCardBanner(
        banner: XBanner,
        any: Any?,
        view: View,
        position: Int
    ) {
        // A page model that is not a CardBanner, or has no URL, leaves the image view unloaded.
        val data = any as? GameListBean.Game.CardBanner
        val binding = ItemGameBannerBinding.bind(view)
        data?.getXBannerUrl()?.let {
            binding.image.loadImage(it)
        }
        binding.titleText.visibility = View.GONE
        binding.subtitleText.visibility = View.GONE
        binding.tagText.visibility = View.GONE
    }

    private fun onCardBannerClick(
        banner: XBanner,
        any: Any?,
        view: View,
        position: Int
    ) {
        // The jump needs a top activity and a CardBanner model. The click event is reported either
        // way.
        ActivityUtils.getTopActivity()?.let { context ->
            (any as? GameListBean.Game.CardBanner)?.let {
                PageRouter.jumpToRedirect(context, it.redirect_way, it.redirect_content)
            }
        }
        AccelManager.reportEvent(BeanAppEventForClick("AccelerationListBannerClick_HT"))
    }

    /**
     * Shows the countdown timer section when the game has a gameCountDownTimerTool config. It can
     * also seed one preset timer and wires the on/off toggle.
     */
    private fun showGameCountDownTimerTool(
        binding: ItemMainAccBinding,
        game: GameListBean.Game?,
    ) {
        Logger.log("GameAccListAdapterLog-->showGameCountDownTimerTool-->" + game?.gameCountDownTimerTool)
        binding.secondItemLayout.setVisible(game?.gameCountDownTimerTool != null)
        if (game?.gameCountDownTimerTool == null) return
        binding.secondItemText.text = game.gameCountDownTimerTool?.title
        setTutorialText(
            binding.secondItemTag,
            msg = game.gameCountDownTimerTool?.desc,
            game.gameCountDownTimerTool?.tutorial_text ?: getDefaultTutorialText(),
            onClickNext = {
                openCountDownTutorial(game)
            }
        )
        // A new GameTimerTool is created on every bind and handed to the click listener. Timers
        // and visibility are queried through it by game_id.
        val homeCountDownTimerTool = GameTimerTool()
        // A preset timer is added only when the game has no timers yet and both preset_name and
        // preset_time are non-empty, so rebinding does not add it a second time.
        if (homeCountDownTimerTool.getTimers(game.game_id ?: 0).isEmpty() &&
            !game.gameCountDownTimerTool?.preset_name.isNullOrEmpty() &&
            !game.gameCountDownTimerTool?.preset_time.isNullOrEmpty()
        ) {
            try {
                // preset_time is parsed as an Int and split with /60 and %60; for example "125"
                // gives 2 and 5. Non-numeric text throws, and the catch just prints the stack
                // trace, so no timer is added.
                val time = game.gameCountDownTimerTool?.preset_time?.toInt()
                if (time != null) {
                    homeCountDownTimerTool.addTimer(
                        game.game_id ?: 0, GameTimeBean(
                            game.gameCountDownTimerTool?.preset_name ?: "计时器",
                            time / 60,
                            time % 60,
                        )
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The listener captures this bind's tool instance, game and binding.
        binding.secondItemExtraText.setOnClickListener {
            onCountDownToggleClick(
                homeCountDownTimerTool,
                game,
                binding,
                it
            )
        }
        // The label is set after the listener, from the tool's current home-showing state for the
        // game.
        if (homeCountDownTimerTool.isHomeShowing(game.game_id ?: 0)) {
            binding.secondItemExtraText.text = "关闭"
        } else {
            binding.secondItemExtraText.text = "开启"
        }
    }

    private fun openCountDownTutorial(game: GameListBean.Game) {
        PageRouter.openWebPage(game.gameCountDownTimerTool?.tutorial_url)
    }

    /**
     * Hiding the timer sets "开启" at once. Showing it goes through the login and pay gates and
     * relies on the visibility callback to set "关闭".
     */
    private fun onCountDownToggleClick(
        homeCountDownTimerTool: GameTimerTool,
        game: GameListBean.Game,
        binding: ItemMainAccBinding,
        it: View
    ) {
        // The visibility state is read once, when the click happens, and decides the direction of
        // the toggle.
        val visible = homeCountDownTimerTool.isHomeShowing(game.game_id ?: 0)
        if (visible) {
            // The hide call needs a current activity. The label change and the data "0" report
            // that follow run even when there is none.
            App.instance.globalBean.mCurrentActivity?.let {
                homeCountDownTimerTool.setTimerVisible(
                    it,
                    false,
                    game.game_id ?: 0,
                    null
                )
            }
            binding.secondItemExtraText.text = "开启"
            AccelManager.reportEvent(
                BeanAppEventForAction(
                    "homepage_timetools_click",
                    ActionExtraInfo(game.game_id, data = "0")
                )
            )
        } else {
            // The gates sit inside the activity let, so a missing activity skips the show path
            // entirely, including its report.
            App.instance.globalBean.mCurrentActivity?.let {
                if (game.gameCountDownTimerTool?.login_limit == "1" && !UserManager.checkLoginOrRedirect()) {
                    return
                }
                if (game.gameCountDownTimerTool?.pay_limit == "1" && !UserManager.hasPaidMembership()) {
                    AppDialogs.showVipJoinDialog("此功能针对付费会员开放，开通会员立即享受加速黑科技", it)
                    return
                }
                // The last lambda receives the new visibility. Only a true value changes the
                // label, in onCountDownStateChanged.
                homeCountDownTimerTool.setTimerVisible(
                    it,
                    true,
                    game.game_id ?: 0,
                ) { isVisible ->
                    onCountDownStateChanged(binding, isVisible)
                }
                // Reported right after the show request, without waiting for the visibility
                // callback.
                AccelManager.reportEvent(
                    BeanAppEventForAction(
                        "homepage_timetools_click",
                        ActionExtraInfo(game.game_id, data = "1")
                    )
                )
            }
        }
    }

    /**
     * Only a visible result flips the label to "关闭". A false result leaves the label as it was.
     */
    private fun onCountDownStateChanged(
        binding: ItemMainAccBinding,
        isVisible: Boolean
    ) {
        if (isVisible) {
            binding.secondItemExtraText.text = "关闭"
        }
    }

    /**
     * Shows the guide image float section when the game has a gameGuideImgFloatToolConfigBean. It
     * uses window_name and window_desc, with redirect_text as the link text.
     */
    private fun showGameGuideImgFloatTool(binding: ItemMainAccBinding, game: GameListBean.Game?) {
        Logger.log("GameAccListAdapterLog-->showGameGuideImgFloatTool-->showGameGuideImgFloatTool-->gameGuideImgFloatToolConfigBean: " + game?.gameGuideImgFloatToolConfigBean)
        binding.thirdItemLayout.setVisible(game?.gameGuideImgFloatToolConfigBean != null)
        if (game?.gameGuideImgFloatToolConfigBean == null) return
        binding.thirdItemText.text = game.gameGuideImgFloatToolConfigBean?.window_name
        setTutorialText(
            binding.thirdItemTag,
            msg = game.gameGuideImgFloatToolConfigBean?.window_desc,
            game.gameGuideImgFloatToolConfigBean?.redirect_text ?: getDefaultTutorialText(),
            onClickNext = {
                openGuideRedirect(game)
            }
        )
        // isAnyShowing is keyed by game_id, with 0 used when the id is missing.
        if (GameGuideImageFloatHelper.instance.isAnyShowing(game.game_id ?: 0)) {
            binding.thirdItemExtraText.text = "关闭"
        } else {
            binding.thirdItemExtraText.text = "开启"
        }
        // The adapter itself is passed along so the opened callback can refresh this row through a
        // payload notify.
        binding.thirdItemExtraText.setOnClickListener { onGuideImgFloatToggleClick(game, binding, this, it) }
    }

    /**
     * The tutorial link here follows the config's redirect_way and redirect_content, instead of
     * the web page used by the other tools, and needs a current activity.
     */
    private fun openGuideRedirect(game: GameListBean.Game) {
        App.instance.globalBean.mCurrentActivity?.let {
            PageRouter.jumpToRedirect(
                it,
                game.gameGuideImgFloatToolConfigBean?.redirect_way,
                game.gameGuideImgFloatToolConfigBean?.redirect_content
            )
        }
    }

    /**
     * Closing posts "COD_close", dismisses every float for the game and resets the label. Opening
     * passes the gates and then calls showBall.
     */
    private fun onGuideImgFloatToggleClick(
        game: GameListBean.Game,
        binding: ItemMainAccBinding,
        adapter: GameAccListAdapter,
        it: View
    ) {
        if (GameGuideImageFloatHelper.instance.isAnyShowing(game.game_id ?: 0)) {
            PushManager.postEvent("COD_close")
            GameGuideImageFloatHelper.instance.dismissAll(game.game_id ?: 0)
            binding.thirdItemExtraText.text = "开启"
        } else {
            // In this tool login_limit and pay_limit are compared with the Int 1, while the assist
            // lines and timer tools compare with the string "1".
            App.instance.globalBean.mCurrentActivity?.let { activity ->
                if (game.gameGuideImgFloatToolConfigBean?.login_limit == 1 && !UserManager.checkLoginOrRedirect()) {
                    return
                }
                if (game.gameGuideImgFloatToolConfigBean?.pay_limit == 1 && !UserManager.hasPaidMembership()) {
                    AppDialogs.showVipJoinDialog("此功能针对付费会员开放，开通会员立即享受加速黑科技", activity)
                    return
                }
                // If the config became null after the bind, the elvis return leaves the handler
                // without showing anything.
                GameGuideImageFloatHelper.instance.showBall(
                    activity,
                    game.game_id ?: 0,
                    game.gameGuideImgFloatToolConfigBean ?: return
                ) {
                    onGuideImgFloatOpened(binding, adapter, game)
                }
            }
        }
    }

    /**
     * Called after the float ball is shown. It posts "COD_open", sets the label, and asks the
     * adapter to redraw only this row's guide section.
     */
    private fun onGuideImgFloatOpened(
        binding: ItemMainAccBinding,
        adapter: GameAccListAdapter,
        game: GameListBean.Game
    ) {
        PushManager.postEvent("COD_open")
        binding.thirdItemExtraText.text = "关闭"
        // The lookup goes by game_id. Adapter positions count header views before the data, so the
        // header count is added; for example, data index 3 with one header notifies position 4
        // with payload 2.
        val index = adapter.findGamePosition(game)
        if (index > -1) {
            adapter.notifyItemChanged(index + adapter.headerLayoutCount, 2)
        }
    }

    /**
     * Shows the drop card when the game has one. The first number in left_up_text is split into a
     * large primary text, and right_up_icons become a horizontal icon strip.
     */
    private fun showGameTwitchDropCardTool(
        binding: ItemMainAccBinding,
        game: GameListBean.Game?
    ) {
        binding.cardLayout.setVisible(game?.gameTwitchDropCard != null)
        val gameTwitchDropCard = game?.gameTwitchDropCard ?: return
        // Matches the first run of digits. With "5 days left" this gives dayStr "5", a primary
        // text of "5" and a secondary text of " days left".
        val nums = Regex("\\d+")
        val ds = gameTwitchDropCard.left_up_text
        val dayStr = ds?.let { nums.find(it) }?.value
        val day = dayStr?.toIntOrNull()
        if (day != null) {
            binding.primaryText.text = day.toString()
        }
        // The secondary text is left_up_text with the digits of the found day removed.
        binding.secondaryText.text = ds?.replace(day.toString(), "")
        binding.tertiaryText.text = gameTwitchDropCard.left_down_text
        gameTwitchDropCard.right_down_texts?.let { binding.adaptiveTextGroup.setTextList(it.toMutableList()) }
        val downTexts = gameTwitchDropCard.right_down_texts
        // The shape layout hides only when the tertiary text is empty and right_down_texts is
        // present but empty. A null list keeps it visible.
        if (binding.tertiaryText.text.toString().isEmpty() && downTexts != null && downTexts.isEmpty()) {
            binding.shapeLayout.setVisible(false)
        } else {
            binding.shapeLayout.setVisible(true)
        }
        binding.cardLayout.setDebouncedClickListener {
            onTwitchDropCardClick(
                gameTwitchDropCard,
                it
            )
        }
        val rightUpIcons = gameTwitchDropCard.right_up_icons
        // Without icons the method stops here, after the text parts and the click listener are
        // set.
        if (rightUpIcons.isNullOrEmpty()) return

        // Four or more icons use LoopLayoutManager and start looping. Fewer icons use a plain
        // horizontal LinearLayoutManager with no loop.
        binding.rvMainGoodsListSmall.layoutManager = if (rightUpIcons.size >= 4) {
            LoopLayoutManager(LinearLayoutManager.HORIZONTAL)
        } else {
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        // A new inner adapter is built on every bind; each item is an icon URL string.
        binding.rvMainGoodsListSmall.adapter = object :
            BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_game_twitch_drop_card) {
            override fun convert(holder: BaseViewHolder, item: String) {
                val binding = ItemGameTwitchDropCardBinding.bind(holder.itemView)
                // While the image loads, and when it fails, the view shows the app logo
                // placeholder.
                Glide.with(context).load(item).placeholder(R.mipmap.ht_logo).into(binding.cover)
            }
        }.apply {
            setNewData(rightUpIcons.toMutableList())
            if (rightUpIcons.size >= 4) {
                binding.rvMainGoodsListSmall.startLoop()
            }
        }
    }

    /**
     * Uses the current top activity as the context for the redirect.
     */
    private fun onTwitchDropCardClick(
        twitchDropCard: GeneralGameToolsBean.GeneralGameToolModel.TwitchDropCard,
        it: View
    ) {
        PageRouter.jumpToRedirect(
            ActivityUtils.getTopActivity(),
            twitchDropCard.redirect_way,
            twitchDropCard.redirect_content
        )
    }

    /**
     * Source of the lazily cached default link text used when a tool config has no tutorial or
     * redirect text.
     */
    private fun defaultTutorialString(): String {
        return ResourceStrings.getString(R.string.game_card_dialog_detailed_option)
    }

    /**
     * Builds the text in order: the message, then a newline and the clickable link text in blue.
     * Each part is skipped when null or empty, so a link without a message starts with a newline.
     */
    private fun setTutorialText(
        tv: TextView,
        msg: String?,
        detailedTutorialStr: String?,
        onClickNext: () -> Unit
    ) {
        val builder = SpanUtils.with(tv).also {
            if (!msg.isNullOrEmpty()) {
                it.append(msg)
            }
            if (!detailedTutorialStr.isNullOrEmpty()) {
                it.append("\n$detailedTutorialStr")
                    .setClickSpan(Color.parseColor("#FF2969FF"), false) {
                        onClickNext()
                    }
            }
        }
        // SpanUtils was created with the TextView, so create() applies the built text to it.
        builder.create()
    }

    /**
     * Like the paused, progress and retry handlers, this hands the click to the action button's
     * download logic with a no-op completion.
     */
    private fun onUpdateClick(binding: ItemMainAccBinding, game: GameListBean.Game?, it: View) {
        binding.gameBtn.handleDownloadClick(game, this::ignoreResult)
    }

    /**
     * Clicking the title acts like clicking the icon, which opens the game detail page.
     */
    private fun onTitleClick(binding: ItemMainAccBinding, it: View) {
        binding.imgHead.performClick()
    }

    private fun openGameDetail(game: GameListBean.Game?, it: View) {
        PageRouter.jumpToGameDetail(game)
    }

    /**
     * Closes the game's download task, then starts DownloadPollTimer to reset the game's download
     * state once the task settles.
     */
    private fun onDeleteDownloadClick(game: GameListBean.Game?, it: View) {
        game ?: return
        FileDownloaderUtils.getInstance().closeDownload(true, game.downloadTaskId, 1, FileDownloaderUtils.getInstance().gameListener)
        DownloadPollTimer(game).start()
    }

    /**
     * Bound to the row's main layout. It refuses while the game is accelerating (state 2) or
     * downloading (state 3). Otherwise it blacklists the game and removes its row.
     */
    private fun onAccelerateButtonClick(game: GameListBean.Game?, binding: ItemMainAccBinding, adapter: GameAccListAdapter, it: View) {
        game ?: return
        val id = game.game_id ?: return
        // Both refusals close the swipe menu, so the row returns to its normal position.
        if (game.gameAccState == 2) {
            ToastHelper.showShortToast(ResourceStrings.getString(R.string.stop_accelerate2update))
            binding.rlGoodLayout.closeMenu()
            return
        }
        if (game.gameDownloadState == 3) {
            ToastHelper.showShortToast(ResourceStrings.getString(R.string.downloading_cant_delete))
            binding.rlGoodLayout.closeMenu()
            return
        }
        // A visible end image means the download can be cancelled, so the download is cancelled
        // before the game is removed.
        if (binding.endImageView.visibility == View.VISIBLE) {
            binding.endImageView.performClick()
        }

        // Recommended games go to the recommend blacklist with their location and the current time
        // in milliseconds. Other games are blacklisted by their id string.
        if (game.isShowRecommendFlag) {
            AccelManager.addRecommendGameToBlacklist(
                AccRecommendGamesBean.Game(
                    id,
                    game.acc_recommend_game_location,
                    System.currentTimeMillis()
                )
            )
        } else {
            AccelManager.addGameToBlacklist(id.toString())
        }

        // The row is removed by the item's index in data.
        adapter.remove(adapter.data.indexOf(game))
        // The fast update config is flagged to stop before it is dropped, and the guide float
        // config is cleared as well.
        game.mFastUpdateConfigModel?.stop = true
        game.mFastUpdateConfigModel = null
        game.gameGuideImgFloatToolConfigBean = null
    }

    private fun onDownloadProgressClick(binding: ItemMainAccBinding, game: GameListBean.Game?, it: View) {
        binding.gameBtn.handleDownloadClick(game, this::ignoreResult)
    }

    private fun onPausedClick(binding: ItemMainAccBinding, game: GameListBean.Game?, it: View) {
        binding.gameBtn.handleDownloadClick(game, this::ignoreResult)
    }

    private fun onInstallClick(game: GameListBean.Game?, it: View) {
        GameManager.instance.installGame(game ?: return)
    }

    private fun onRetryDownloadClick(binding: ItemMainAccBinding, game: GameListBean.Game?, it: View) {
        binding.gameBtn.handleDownloadClick(game, this::ignoreResult)
    }

    /**
     * No-op callback passed wherever handleDownloadClick needs a completion.
     */
    private fun ignoreResult() {
    }

    /**
     * Fills the ViewFlipper with one inflated view per "LIKE_NOTICE" entry. Only entries that can
     * jump get an arrow and a click handler, and flipping runs only with more than one entry.
     */
    private fun showNoticeFlipper(
        noticeScrollParentV: View,
        noticeScrollVf: ViewFlipper,
        noticeList: List<GameListBean.Game.NoticeInfo?>?
    ) {
        noticeScrollParentV.setVisible(!noticeList.isNullOrEmpty())
        if (noticeList.isNullOrEmpty()) return
        noticeScrollVf.setInAnimation(context, R.anim.notice_in) // 0x7f010047: aapt v1 keeps type 0x01 for attr
        noticeScrollVf.setOutAnimation(context, R.anim.notice_out) // 0x7f010048
        // Views from an earlier bind of a recycled row are removed before the new entries are
        // added.
        noticeScrollVf.removeAllViews()
        for (notice in noticeList) {
            // The adapter context is cast to Activity, so the adapter has to be attached under an
            // Activity context.
            val inflate = (context as Activity).layoutInflater.inflate(
                R.layout.item_main_acc_countdown,
                null
            )
            inflate.findViewById<TextView>(R.id.email_tv)!!.text = notice?.adv_title
            inflate.findViewById<View>(R.id.arrow_iv)!!.setVisible(notice?.isCanJump() == true)
            noticeScrollVf.addView(inflate)
            if (notice?.isCanJump() == true) {
                inflate.setDebouncedClickListener {
                    onNoticeFlipperClick(this, notice, it)
                }
            } else {
                // The listener is cleared explicitly for entries that cannot jump.
                inflate.setOnClickListener(null)
            }
        }
        // A single notice stops any flipping started by an earlier bind of this row.
        if (noticeList.size > 1) {
            noticeScrollVf.startFlipping()
        } else {
            noticeScrollVf.stopFlipping()
        }
    }

    /**
     * Redirects with the adapter context cast to Activity, using the notice's redirect fields.
     */
    private fun onNoticeFlipperClick(
        adapter: GameAccListAdapter,
        notice: GameListBean.Game.NoticeInfo?,
        it: View
    ) {
        PageRouter.jumpToRedirect(
            adapter.context as Activity,
            notice?.redirect_way,
            notice?.redirect_content
        )
    }

    /**
     * Rebuilds the horizontal tag strip from the "HORIZON_ITEMS" entries and installs a touch
     * callback that blocks the row's swipe menu while the user scrolls more than one tag.
     */
    private fun showNoticeTags(
        noticeScrollHsv: MyHorizontalScrollView,
        noticeContentLy: LinearLayout,
        swipeMenuLyt: MySwipeMenuLayout,
        noticeList: List<GameListBean.Game.NoticeInfo?>?
    ) {
        noticeScrollHsv.setVisible(!noticeList.isNullOrEmpty())
        // Old tags are cleared even when the new list is empty or null.
        noticeContentLy.removeAllViews()
        noticeList?.forEachIndexed { index, noticeInfo ->
            val itemBinding = ItemMainAccTagBinding.inflate(LayoutInflater.from(context)).apply {
                tvTag.text = noticeInfo?.adv_title
            }
            val itemView = itemBinding.root
            val layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            // Tags after the first get an 8dp left margin, so there is spacing between tags but
            // none before the first.
            if (index > 0) {
                layoutParams.leftMargin =
                    ViewUtils.dpToPx(context, 8.0f)
            }
            if (noticeInfo?.isCanJump() == true) {
                itemView.setDebouncedClickListener {
                    onNoticeTagClick(this, noticeInfo, it)
                }
            } else {
                itemView.setOnClickListener(null)
            }
            noticeContentLy.addView(itemView, layoutParams)
        }
        noticeScrollHsv.setTouchCallBack(NoticeScrollTouchListener(noticeList, swipeMenuLyt))
    }

    private fun onNoticeTagClick(
        adapter: GameAccListAdapter,
        noticeInfo: GameListBean.Game.NoticeInfo,
        it: View
    ) {
        PageRouter.jumpToRedirect(
            adapter.context as Activity,
            noticeInfo.redirect_way,
            noticeInfo.redirect_content
        )
    }

    /**
     * Returns the lazily cached default link text.
     */
    private fun getDefaultTutorialText(): String {
        return defaultTutorialText
    }

    /**
     * Draws the fast update area from the game's config. curState picks between a progress bar
     * with a status line and a stopped tag with a tip; values outside 0..11 change no views, so
     * they keep whatever was there before.
     */
    private fun showFastUpdateLayout(binding: ItemMainAccBinding, game: GameListBean.Game?) {
        val config = game?.mFastUpdateConfigModel
        Logger.log("GameAccListAdapterLog-->FastUpdateGameLog-->showFastUpdateLyt-->game: $game")
        if (config == null) {
            binding.containerLayout.setVisible(false)
            return
        }
        // The area is shown before the state switch; it is hidden only when the config is null.
        binding.containerLayout.setVisible(true)
        binding.progressTitle.text = config.title
        binding.progressStartText.text = config.title_desc
        binding.progressStartText.setVisible(config.title_desc.isNotEmpty())
        // State 0 means stopped; 1 and 2 sending a request; 3 downloading; 4 downloaded; 5 count
        // limit; 6 waiting for acceleration refresh; 7 to 9 failed; 10 game version unsupported;
        // 11 game not installed.
        when (config.curState) {
            0 -> {
                binding.progressLayout.setVisible(false)
                binding.progressText.setVisible(false)
                binding.progressTag.setVisibleOrHidden(true)
                binding.progressTag.text = ResourceStrings.getString(R.string.fast_update_status_stopped)
            }

            1, 2 -> {
                binding.progressLayout.setVisible(true)
                binding.progressText.setVisible(true)
                binding.progressTag.setVisibleOrHidden(false)
                // The bar takes the progress truncated to an Int, while the label prints the
                // Float; for example, 42.7 draws 42 and reads "42.7%".
                binding.prgMine.progress = config.progress.toInt()
                binding.progressEndText.text = "${config.progress}%"
                // The speed is appended after " | " only when it is non-empty.
                binding.progressText.text = ResourceStrings.getString(R.string.fast_update_sending_request) + if (config.speed.isNullOrEmpty()) "" else " | ${config.speed}"
            }

            3 -> {
                binding.progressLayout.setVisible(true)
                binding.progressText.setVisible(true)
                binding.progressTag.setVisibleOrHidden(false)
                binding.prgMine.progress = config.progress.toInt()
                binding.progressEndText.text = "${config.progress}%"
                binding.progressText.text = ResourceStrings.getString(R.string.fast_update_downloading)
            }

            4 -> {
                binding.progressLayout.setVisible(true)
                binding.progressText.setVisible(true)
                binding.progressTag.setVisibleOrHidden(false)
                binding.prgMine.progress = config.progress.toInt()
                binding.progressEndText.text = "${config.progress}%"
                binding.progressText.text = ResourceStrings.getString(R.string.fast_update_downloaded)
            }

            5 -> {
                binding.progressLayout.setVisible(false)
                binding.progressText.setVisible(true)
                binding.progressTag.setVisibleOrHidden(true)
                binding.progressTag.text = ResourceStrings.getString(R.string.fast_update_count_limit_tag)
                binding.progressText.text = ResourceStrings.getString(R.string.fast_update_count_limit_tip)
            }

            6 -> {
                binding.progressLayout.setVisible(true)
                binding.progressText.setVisible(true)
                binding.progressTag.setVisibleOrHidden(false)
                binding.prgMine.progress = config.progress.toInt()
                binding.progressEndText.text = "${config.progress}%"
                binding.progressText.text = ResourceStrings.getString(R.string.fast_update_waiting_for_refreshing_acceleration)
            }

            7 -> {
                binding.progressLayout.setVisible(false)
                binding.progressText.setVisible(true)
                binding.progressTag.setVisibleOrHidden(true)
                binding.progressTag.text = ResourceStrings.getString(R.string.fast_update_status_stopped)
                binding.progressText.text = ResourceStrings.getString(R.string.fast_update_failed_tip)
            }

            8 -> {
                binding.progressLayout.setVisible(false)
                binding.progressText.setVisible(true)
                binding.progressTag.setVisibleOrHidden(true)
                binding.progressTag.text = ResourceStrings.getString(R.string.fast_update_status_stopped)
                binding.progressText.text = ResourceStrings.getString(R.string.fast_update_failed_tip)
            }

            9 -> {
                binding.progressLayout.setVisible(false)
                binding.progressText.setVisible(true)
                binding.progressTag.setVisibleOrHidden(true)
                binding.progressTag.text = ResourceStrings.getString(R.string.fast_update_status_stopped)
                binding.progressText.text = ResourceStrings.getString(R.string.fast_update_failed_tip)
            }

            10 -> {
                binding.progressLayout.setVisible(false)
                binding.progressText.setVisible(true)
                binding.progressTag.setVisibleOrHidden(true)
                binding.progressTag.text = ResourceStrings.getString(R.string.fast_update_status_stopped)
                binding.progressText.text = ResourceStrings.getString(R.string.fast_update_game_version_unsupported_tip)
            }

            11 -> {
                binding.progressLayout.setVisible(false)
                binding.progressText.setVisible(true)
                binding.progressTag.setVisibleOrHidden(true)
                binding.progressTag.text = ResourceStrings.getString(R.string.fast_update_status_stopped)
                binding.progressText.text = ResourceStrings.getString(R.string.fast_update_game_noinstalled_for_refresh_tip)
            }
        }

        // The tag is the start control. Its handler re-checks the login, acceleration, install and
        // version conditions before starting.
        binding.progressTag.setDebouncedClickListener {
            onFastUpdateClick(game, config, this, binding, it)
        }
    }

    /**
     * The checks run in order: login, not accelerating, app installed, and a config game_version
     * equal to the installed version name. Only a game that passes all four starts
     * FastUpdateGameUtils.
     */
    private fun onFastUpdateClick(
        game: GameListBean.Game?,
        config: FastUpdateResponseModel.FastUpdateConfigModel,
        adapter: GameAccListAdapter,
        binding: ItemMainAccBinding,
        it: View
    ) {
        game ?: return
        // 检查用户登录状态
        if (!UserManager.checkLoginOrRedirect()) {
            return
        }
        // 游戏已加速时，提示用户需要先停止加速才能进行极速更新
        if (game.gameAccState == 2) {
            ToastHelper.showShortToast("停止游戏加速才可以极速更新")
            return
        }
        // 游戏未安装时，提示用户需要先安装游戏才能使用极速更新功能
        if (!AppUtils.isAppInstalled(game.app_name)) {
            ToastHelper.showShortToast("请等待游戏安装完成后再使用")
            return
        }

        // 游戏版本不匹配时，提示用户更新游戏到最新版本，并处理更新操作
        if (config.game_version != AppUtils.getAppVersionName(game.app_name)) {
            // This is the same update condition that makes the row show "有新版本，点击更新 >".
            if (game.update && game.game_update_status == 1 && !AccelManager.isSimpleGameLib()) {
                // 游戏需要更新且状态为可更新状态时，展示更新弹窗
                val builder = SpannableString("请先将游戏更新到最新版本，再进行更新内容下载")
                val callback = View.OnClickListener {
                    onUpdateDialogClick(binding, game, it)
                }
                CommonDialog.showDialog(
                    CommonDialog(
                        builder,
                        imgRes = R.mipmap.ht_game_version,
                        titleString = "当前版本不支持",
                        btnDisableString = "取消",
                        btnConfirmString = "更新游戏",
                        confirmCallback = callback
                    )
                )
                return
            }
            // 版本不支持，提示用户联系客服
            val builder = SpannableString("请先将游戏更新到最新版本，再进行更新内容下载")
            val callback = View.OnClickListener {
                onVersionUnsupportedClick(it)
            }
            CommonDialog.showDialog(
                CommonDialog(
                    builder,
                    titleString = "当前版本不支持",
                    btnDisableString = "取消",
                    btnConfirmString = "联系客服",
                    confirmCallback = callback
                )
            )
            return
        }

        // A null app_name returns without starting. Every progress callback goes to
        // onFastUpdateProgress with the same config object.
        FastUpdateGameUtils(adapter.context, game.app_name ?: return, config) { progress, state, speed ->
            onFastUpdateProgress(config, game, progress, state, speed)
        }.start2()
    }

    /**
     * The dialog's confirm button starts the game update through the action button.
     */
    private fun onUpdateDialogClick(binding: ItemMainAccBinding, game: GameListBean.Game, it: View) {
        binding.gameBtn.handleDownloadClick(game, this::ignoreResult)
    }

    /**
     * Opens a support chat with a fixed topic text.
     */
    private fun onVersionUnsupportedClick(it: View) {
        SupportChatHelper.startChat("极速更新版本不支持")
    }

    /**
     * Skips callbacks that repeat the stored progress, state and speed. Otherwise it writes them
     * into the shared config, updates the game in every list, and posts a refresh event for the
     * game.
     */
    private fun onFastUpdateProgress(
        config: FastUpdateResponseModel.FastUpdateConfigModel,
        game: GameListBean.Game,
        progress: Float,
        state: Int,
        speed: String?,
    ) {
        if (config.progress == progress &&
            config.curState == state &&
            config.speed == speed
        ) {
            return
        }
        config.progress = progress
        config.curState = state
        config.speed = speed
        GameManager.instance.updateGameInAllList(game, true) { updated ->
            notifyGameUpdated(game, updated)
        }
    }

    /**
     * Full bind of one row. The download hint, tool sections and listeners are all set again on
     * each call, so a recycled view does not keep another game's state.
     */
    override fun convert(holder: BaseViewHolder, item: GameListBean.Game?) {
        Logger.log("GameAccListAdapterLog-->convert2-->item: ${item?.cn_name}")
        // An item that is no longer in data, compared by equality, is not bound at all.
        if (data.indexOf(item) < 0) {
            return
        }
        val binding = ItemMainAccBinding.bind(holder.itemView)
        binding.apply {
            headMarqueeText.text = item?.cn_name
            headTag.setVisible(!item?.game_label.isNullOrBlank())
            headTag.text = item?.game_label
            imgHead.loadImage(item?.game_icon, context, GameAccListAdapter::class.java.name)
            labelTag.setVisible(item?.isShowLimitFreeGameIcon() == true)
            // A row showing the limit-free icon passes 58 instead of 48 to the title layout
            // sizing.
            ViewUtils.setViewSize(
                App.getAppContext(),
                rlTitleLayout,
                null,
                if (item?.isShowLimitFreeGameIcon() == true) 58.0f else 48.0f,
                true
            )
            // The ellipsize is reset here because download state 3 switches it to END.
            headMarqueeText.ellipsize = TextUtils.TruncateAt.MARQUEE
            // The listener is cleared first; only the states that offer a click set it again.
            headText.setOnClickListener(null)
            statusTag.setVisible(item?.isShowRecommendFlag == true)
            // The download hint is skipped only for a non-null item with game_status 2 while guest
            // mode is on.
            if (item == null || item.game_status != 2 || !AccelManager.isGuestMode()) {
                // 按下载状态展示提示文字和点击行为
                when (item?.gameDownloadState) {
                    // Each state picks the hint text and whether the end image is shown; the end
                    // image, which cancels the download, appears only for states 4, 5 and 6.
                    2 -> {
                        headLayout.setVisible(true)
                        endImageView.setVisibleOrHidden(false)
                        headText.text = "等待中..."
                    }

                    // The progress hint combines the update or download label, the percentage and
                    // the uppercased speed; for example, progress 42 at "1.2mb/s" reads as the
                    // label followed by "42% | 1.2MB/S".
                    3 -> {
                        headMarqueeText.ellipsize = TextUtils.TruncateAt.END
                        headLayout.setVisible(true)
                        endImageView.setVisibleOrHidden(false)
                        val speed = item.downloadSpeed?.uppercase()
                        val speedStr =
                            if (speed.isNullOrEmpty()) "" else " | $speed"
                        headText.text =
                            "${ResourceStrings.getString(if (item.update) R.string.update else R.string.download)}${item.downloadProgress}%$speedStr"
                        headText.setDebouncedClickListener {
                            onDownloadProgressClick(binding, item, it)
                        }
                    }

                    4 -> {
                        headLayout.setVisible(true)
                        endImageView.setVisibleOrHidden(true)
                        headText.text =
                            if (item.update) "暂停中，点击继续更新" else "暂停中，点击继续下载"
                        headText.setDebouncedClickListener {
                            onPausedClick(binding, item, it)
                        }
                    }

                    5 -> {
                        headLayout.setVisible(true)
                        endImageView.setVisibleOrHidden(true)
                        headText.text = "下载完成，点击安装"
                        headText.setDebouncedClickListener {
                            onInstallClick(item, it)
                        }
                    }

                    6 -> {
                        headLayout.setVisible(true)
                        endImageView.setVisibleOrHidden(true)
                        headText.text = "下载失败，点击重试"
                        headText.setDebouncedClickListener {
                            onRetryDownloadClick(binding, item, it)
                        }
                    }

                    7 -> {
                        headLayout.setVisible(true)
                        endImageView.setVisibleOrHidden(false)
                        headText.text = "下载完成，正在安装..."
                    }

                    8 -> {
                        headLayout.setVisible(true)
                        endImageView.setVisibleOrHidden(false)
                        headText.text = "解压中..."
                    }

                    else -> {
                        // With no active download state, the hint offers an update only for an
                        // updatable game outside the simple game library; otherwise the head
                        // layout is hidden and its text is emptied.
                        if (item != null && item.update && item.game_update_status == 1 && !AccelManager.isSimpleGameLib()) {
                            headLayout.setVisible(true)
                            endImageView.setVisibleOrHidden(false)
                            headText.text = "有新版本，点击更新 >"
                            headText.setDebouncedClickListener {
                                onUpdateClick(binding, item, it)
                            }
                        } else {
                            headLayout.setVisible(false)
                            endImageView.setVisibleOrHidden(false)
                            headText.text = ""
                        }
                    }
                }
            }
            // Notice entries are split by display_style: "HORIZON_ITEMS" feed the tag strip and
            // "LIKE_NOTICE" feed the flipper.
            showNoticeTags(
                rvMainTagsH,
                tagsContainer,
                rlGoodLayout,
                item?.items_adv_list?.filter { it?.display_style == "HORIZON_ITEMS" })
            showNoticeFlipper(
                tagsLayout,
                viewF,
                item?.items_adv_list?.filter { it?.display_style == "LIKE_NOTICE" })
            // rvMainNotice is the banner carousel; its touch callback blocks the swipe menu while
            // a multi-banner carousel is touched.
            rvMainNotice.setTouchCallBack(CardBannerTouchListener(item, binding))
            showGameCardBanners(cardView, rvMainNotice, item?.game_card_advertisements)
            gameBtn.bindGameData(GameActionBtn.BindSource.AccelerateList, item)

            headMarqueeText.setDebouncedClickListener {
                onTitleClick(binding, it)
            }

            imgHead.setDebouncedClickListener {
                openGameDetail(item, it)
            }

            endImageView.setDebouncedClickListener {
                onDeleteDownloadClick(item, it)
            }

            // A tap on the main layout runs the blacklist-and-remove handler.
            mainLayout.setDebouncedClickListener {
                onAccelerateButtonClick(item, binding, this@GameAccListAdapter, it)
            }

            // The tool sections are redrawn after the listeners are set; the payload bind calls
            // the same section methods for partial updates.
            showFastUpdateLayout(binding, item)
            showGameGuideImgFloatTool(binding, item)
            showGameAssistLinesTool(binding, item)
            showGameCountDownTimerTool(binding, item)
            showGameCountDownTimerTool(binding, item)
            showGameTwitchDropCardTool(binding, item)
        }
    }

    // 轮询已取消的下载任务状态，结束后重置游戏的下载状态
    class DownloadPollTimer(private val game: GameListBean.Game) : CountDownTimer(3000L, 200L) {
        /**
         * Polls every 200ms for up to 3s. A download entity in state 7 or 3 resets the game at
         * once and cancels the timer, so onFinish does not run.
         */
        override fun onTick(millisUntilFinished: Long) {
            val downloadEntity =
                FileDownloaderUtils.getInstance().getEntity(game.downloadTaskId, FileDownloaderUtils.getInstance().gameListener)
            Logger.log("GameUtilsLog-->onDelete-->downloadEntity state: ${downloadEntity?.state}")
            if (downloadEntity?.state == 7 || downloadEntity?.state == 3) {
                game.resetDownloadState()
                GameManager.instance.removeGameFromDownloadList(game)
                GameManager.instance.updateGameInAllList(game)
                cancel()
            }
        }

        /**
         * When the 3s pass without a matching state, the game is reset anyway, so the row never
         * stays stuck in its download state.
         */
        override fun onFinish() {
            game.resetDownloadState()
            GameManager.instance.removeGameFromDownloadList(game)
            GameManager.instance.updateGameInAllList(game)
        }
    }

    /**
     * Holds one row's game and binding so touches on its banner carousel can switch that row's
     * swipe menu.
     */
    class CardBannerTouchListener(
        private val game: GameListBean.Game?,
        private val binding: ItemMainAccBinding
    ) : MyXbanner.XbannerTouchCallBack {
        override fun onTouchChanged(isTouch: Boolean) {
            Logger.log("GameAccListAdapterLog-->onTouchCallBack-->isTouch: $isTouch")
            // Swiping is disabled only while the carousel is touched and the game has more than
            // one card advertisement; every other case turns it back on.
            if (isTouch && !game?.game_card_advertisements.isNullOrEmpty() && game?.game_card_advertisements!!.size > 1) {
                binding.rlGoodLayout.setSwipeEnable(false)
            } else {
                binding.rlGoodLayout.setSwipeEnable(true)
            }
        }
    }

    // 内部类用于处理通知滚动条触摸事件
    class NoticeScrollTouchListener(
        private val list: List<GameListBean.Game.NoticeInfo?>?,
        private val layout: MySwipeMenuLayout
    ) : MyHorizontalScrollView.HorizontalTouchCallBack {
        /**
         * Mirrors the banner rule for the tag strip: swiping is blocked only while a list of more
         * than one tag is touched.
         */
        override fun onTouchChanged(isTouch: Boolean) {
            Logger.log("MyHorizontalScrollView-->onTouchCallBack-->isTouch: $isTouch")
            // 根据触摸事件状态调整滑动菜单布局的可滑动状态
            if (isTouch && !list.isNullOrEmpty() && list.size > 1) {
                layout.setSwipeEnable(false)
            } else {
                layout.setSwipeEnable(true)
            }
        }
    }

    /**
     * Partial bind. An empty payload list runs the full bind, payloads 1 and 2 redraw only their
     * section, and every other payload also runs the full bind.
     */
    override fun convert(holder: BaseViewHolder, item: GameListBean.Game?, payloads: List<Any>) {
        Logger.log("GameAccListAdapterLog-->convert1-->item: ${item?.cn_name}  payloads: ${payloads}")
        if (payloads.isEmpty()) {
            convert(holder, item)
            return
        }
        payloads.forEach { payload ->
            Logger.log("GameAccListAdapterLog-->convert1-->item: ${item?.cn_name}  payload: ${payload}")
            // A payload that is not an Int falls through to the full bind.
            if (payload is Int) {
                val binding = ItemMainAccBinding.bind(holder.itemView)
                when (payload) {
                    // The return leaves convert itself, because forEach is inline, so any later
                    // payloads in the same list are not handled.
                    1 -> {
                        showFastUpdateLayout(binding, item)
                        return
                    }
                    2 -> {
                        showGameGuideImgFloatTool(binding, item)
                        return
                    }
                    // Payloads 3 and 4 redraw their section and then still run the full bind
                    // below, which redraws that section again.
                    3 -> showGameAssistLinesTool(binding, item)
                    4 -> showGameCountDownTimerTool(binding, item)
                }
            }
            convert(holder, item)
        }
    }

    /**
     * Returns the data index of the first item with the same game_id, or -1 for a null bean;
     * callers add headerLayoutCount before notifying.
     */
    fun findGamePosition(bean: GameListBean.Game?): Int {
        bean ?: return -1
        val find = data.find { it?.game_id == bean.game_id }
        return data.indexOf(find)
    }
}

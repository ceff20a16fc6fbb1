/*
 * Renders one game action button whose colours, text and click behaviour follow a game's numeric
 * download state and acceleration state, using one of two layouts picked by a styled attribute.
 * bindGameData records where the game is listed and repaints the chosen layout in two passes:
 * first by download state, then by acceleration state, which can override the first pass. A tap
 * passes the login checks and then runs the download handler and the acceleration handler in an
 * order set by the bind source; each handler calls the other only when it has nothing to do for
 * its own state. A new download runs a callback chain before the task starts: server details
 * lookup, third-party tip, mobile-data warning, free-space check and storage permission.
 */
package mobi.welrano.accelerator.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ResourceUtils
import com.renvatec.qyvpn.QyAccelerator
import com.qy.net.requester.QyNetRequester
import app.util.ColorHelper
import app.util.ViewUtils
import app.util.UiThread as MainThread
import app.util.ResourceStrings as StringHelper
import app.event.GameAccEvent
import app.event.TabSelectEvent
import app.event.postEvent
import helper.AccHelper
import app.util.AccelManager as AnalyticsHelper
import app.util.AppHelper
import app.util.AppDialogs
import app.util.PageRouter
import app.util.FileDownloaderUtils
import app.util.GameManager
import app.util.JsonUtils as JsonHelper
import app.util.UserManager as LoginChecker
import app.util.ToastHelper
import app.util.ellipsize
import app.util.logException
import app.util.setDebouncedClickListener as onClick
import java.math.BigDecimal
import app.storage2.Logger as LogUtil
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.LayoutGameActionBtnGameDetailsBinding
import mobi.welrano.accelerator.databinding.LayoutGameActionBtnGameItemBinding
import mobi.welrano.accelerator.model.BaseAppEventInfo
import mobi.welrano.accelerator.model.BeanAppEventForClick
import mobi.welrano.accelerator.model.DownloadDetailsResponseBean
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.net.ApiService
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import app.storage.KeyValueStore as KvStore

/**
 * Holds one of two inflated layouts and one rotation animator tied to window attachment. The game
 * is not kept in a field: each bind captures the current game object in fresh click listeners, so
 * taps act on the game from the most recent bind.
 */
class GameActionBtn @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Records where the bound game is shown. Only AccelerateList is ever compared against. It
     * changes the click order, the item layout's state 5 and acceleration-state-1 painting, the
     * update branch in the details layout, and a recommend analytics event. Unknown is the value
     * before any bind.
     */
    enum class BindSource {
        Unknown,
        GameLibrary,
        GameRanking,
        GameSearch,
        GameDetails,
        AccelerateList
    }

    /**
     * Rotation on the icon of whichever binding was inflated. It is created and cancelled at once,
     * so it only runs between attach and detach. It stays null when viewType is neither 1 nor 2,
     * because then no binding is ever touched.
     */
    private var animator: ObjectAnimator? = null

    /**
     * Inflated without a parent on first access; init adds its root when viewType is 1. The first
     * access also assigns animator, so if both bindings were accessed, animator would point at the
     * icon of the later one.
     */
    private val itemBinding by lazy {
        LayoutGameActionBtnGameItemBinding.inflate(LayoutInflater.from(context)).apply {
            animator = ViewUtils.startRotateAnimation(iconImage).also { it.cancel() }
        }
    }
    /**
     * Details counterpart of itemBinding; it is only accessed when viewType is 2, and it assigns
     * animator to its own icon on first access.
     */
    private val detailsBinding by lazy {
        LayoutGameActionBtnGameDetailsBinding.inflate(LayoutInflater.from(context)).apply {
            animator = ViewUtils.startRotateAnimation(iconView).also { it.cancel() }
        }
    }

    /**
     * Overwritten by every bindGameData call and read later by the click handlers, so a tap uses
     * the source passed in the latest bind.
     */
    private var bindSource: BindSource = BindSource.Unknown
    /**
     * 1 selects the item layout and 2 the details layout. Any other value leaves the frame empty,
     * and bindGameData then paints nothing.
     */
    private var viewType = 1

    init {
        val attr = context.obtainStyledAttributes(attrs, R.styleable.GameActionBtn, defStyleAttr, 0)
        // Entry 0 of the GameActionBtn styleable is read through getColor and used as a plain
        // integer selector. When the attribute is absent, the default 1 picks the item layout.
        viewType = attr.getColor(0, 1)
        when (viewType) {
            // The item layout wraps its width and fills the height; the details layout fills both
            // directions.
            1 -> addView(itemBinding.root, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
            2 -> addView(detailsBinding.root, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        // The typed array is returned to the pool here and must not be read after this line.
        attr.recycle()
    }

    /**
     * Orders the two handlers. checkAccelerateState calls its callback unless gameAccState is 1 or
     * 2. handleDownloadClick calls its callback only for download states it doesn't handle, such
     * as 0, 2, 7, 8 or 11. Both handlers stop without calling back while a fast update is running.
     * A null game or a failed login check ends the tap.
     */
    fun onGameButtonClick(game: GameListBean.Game?) {
        if (game == null) return
        LogUtil.d("GameActionBtnLog-->onClick-->game: ${game.game_id} ${game.cn_name}  ${game.gameAccState} ${game.gameDownloadState} ${game.canStart}")
        if (!LoginChecker.checkLoginOrRedirect(true)) return
        // In the acceleration list, acceleration is always tried first. For example, download
        // state 6 with acceleration state 1 starts acceleration and never fetches the download
        // details.
        if (this.bindSource == BindSource.AccelerateList) {
            this.checkAccelerateState(game) {
                this.handleDownloadClick(game) {}
            }
        } else {
            // Elsewhere, download goes first when a download state is set and acceleration isn't
            // 2. For example, download 3 with acceleration 1 pauses the download, and acceleration
            // is never reached. Download 7 with acceleration 1 falls through to acceleration.
            // Download 0 or acceleration 2 goes to acceleration first.
            if (game.gameDownloadState != 0 && game.gameAccState != 2) {
                this.handleDownloadClick(game) {
                    this.checkAccelerateState(game) {}
                }
            } else {
                this.checkAccelerateState(game) {
                    this.handleDownloadClick(game) {}
                }
            }
        }
    }

    /**
     * Bound to stateLayout of the details layout, which is only shown for multi-zone games with a
     * selected zone. It opens the area picker for this game.
     */
    private fun onDetailsInfoClick(game: GameListBean.Game, view: View) {
        AppDialogs.showAccAreaSelect(context, game)
    }

    /**
     * Item-layout twin of onDetailsInfoClick, bound to statusLayout.
     */
    private fun onItemInfoClick(game: GameListBean.Game, view: View) {
        AppDialogs.showAccAreaSelect(context, game)
    }

    /**
     * The first tap only switches to the ACC tab and shows the tip, and is remembered; later taps
     * download or accelerate.
     */
    private fun onDetailsAddClick(game: GameListBean.Game, view: View) {
        // The flag is stored under one global key that onItemAddClick shares. A first tap on
        // either layout uses it up for both layouts and for every game.
        val autoAdd = KvStore.get("KeyAutoAddGameClick", false)
        if (!autoAdd) {
            // The posted event moves the app to the ACC tab; this tap does nothing else for the
            // game.
            postEvent(TabSelectEvent(BottomNavigation.TabFlag.ACC))
            ToastHelper.show(StringHelper.get(R.string.insert_installed_game_tips))
            KvStore.put("KeyAutoAddGameClick", true)
        } else {
            this.onGameButtonClick(game)
        }
    }

    /**
     * Same first-tap gate as onDetailsAddClick. Past the gate, it also reports an analytics event
     * when the game is in the acceleration list and carries a recommend location.
     */
    private fun onItemAddClick(game: GameListBean.Game, view: View) {
        val autoAdd = KvStore.get("KeyAutoAddGameClick", false)
        if (!autoAdd) {
            postEvent(TabSelectEvent(BottomNavigation.TabFlag.ACC))
            ToastHelper.show(StringHelper.get(R.string.insert_installed_game_tips))
            KvStore.put("KeyAutoAddGameClick", true)
        } else {
            // The event is only reported on taps after the first one, because the first tap takes
            // the branch above.
            if (this.bindSource == BindSource.AccelerateList && game.acc_recommend_game_location != null) {
                AnalyticsHelper.onEvent("games_recommend_accelerate")
            }
            this.onGameButtonClick(game)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach, so a view that is detached and attached again resumes spinning.
        animator?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelled on detach, so the animation doesn't keep running while the view is out of the
        // window.
        animator?.cancel()
    }

    /**
     * Must be called again after each state change. Painting reads the states once, at call time,
     * and nothing here observes the game. A null game hides the button in either layout.
     */
    fun bindGameData(bindSource: BindSource, game: GameListBean.Game?) {
        LogUtil.d("GameActionBtnLog-->bindGameData-->bindSource: $bindSource game: $game")
        this.bindSource = bindSource
        // With a viewType other than 1 or 2, only bindSource changes.
        when (this.viewType) {
            1 -> this.showTypeGameItem(game)
            2 -> this.showTypeGameDetails(game)
        }
    }

    /**
     * The first pass paints by gameDownloadState for values 1–11, and each branch sets every
     * visibility it owns, so leftovers from a previous bind are reset. A download state of 0 or
     * outside 1–11 paints nothing in that pass. The second pass, by gameAccState, then overwrites
     * the first where its branch applies.
     */
    private fun showTypeGameDetails(game: GameListBean.Game?) {
        LogUtil.d("GameActionBtnLog-->showTypeGameDetails-->mGame: $game")
        // && binds tighter than ||, so the button hides when the game is null or when both states
        // are 0.
        if (game == null || game.gameDownloadState == 0 && game.gameAccState == 0) {
            this.detailsBinding.buttonLayout.visibility = View.GONE
            return
        }

        // Restored on every paint because an earlier bind may have hidden it.
        this.detailsBinding.buttonLayout.visibility = View.VISIBLE

        val b = this.detailsBinding

        val gameDownloadState = game.gameDownloadState
        when (gameDownloadState) {
            1 -> {
                b.buttonLayout.applyButtonBackground(
                    16.0f,
                    backgroundColor = ColorHelper.get(if (game.update) R.color.action_btn_update else R.color.action_btn_primary),
                    borderColor = 0
                )
                // The label is update when game.update is set. Otherwise it is download, unless
                // the overlay config or the recommend flag is on, which gives accelerate. For
                // example, with update=false, overlay=false and recommend=false, the label is
                // download; turning either flag on gives accelerate. States 6 and 9 use the same
                // test.
                b.actionText.text = if (game.update) StringHelper.get(R.string.update) else if (!AnalyticsHelper.isAccBtnDisplayOverlay() && !game.isShowRecommendFlag) StringHelper.get(R.string.download) else StringHelper.get(R.string.accelerate)
                b.actionText.setTextColor(ColorHelper.get(R.color.action_btn_text_light))
                b.stateLayout.visibility = View.GONE
                b.progressBar.visibility = View.GONE
                b.container.visibility = View.GONE
            }
            // Waiting is drawn outlined: the fill is 0 and the border and text carry the colour.
            // The progress value is set while the bar is hidden, so it is already current when
            // state 3 shows it.
            2 -> {
                b.buttonLayout.applyButtonBackground(
                    16.0f,
                    backgroundColor = 0,
                    borderColor = if (game.update) ColorHelper.get(R.color.action_btn_update) else ColorHelper.get(R.color.action_btn_primary)
                )
                b.actionText.text = StringHelper.get(R.string.waiting)
                b.actionText.setTextColor(if (game.update) ColorHelper.get(R.color.action_btn_update) else ColorHelper.get(R.color.action_btn_primary))
                b.stateLayout.visibility = View.GONE
                b.progressBar.visibility = View.GONE
                b.progressBar.progress = game.downloadProgress
                b.container.visibility = View.GONE
            }
            3 -> {
                val downloadText = StringHelper.get(if (game.update) R.string.updating else R.string.downloading)
                b.buttonLayout.applyButtonBackground(
                    16.0f,
                    backgroundColor = 0,
                    borderColor = if (game.update) ColorHelper.get(R.color.action_btn_update) else ColorHelper.get(R.color.action_btn_primary)
                )
                // The label is built as the label text followed directly by the number and a
                // percent sign. For example, progress 45 gives the downloading or updating label
                // then "45%".
                b.actionText.text = "$downloadText${game.downloadProgress}%"
                b.actionText.setTextColor(ColorHelper.get(R.color.action_btn_text_light))
                b.stateLayout.visibility = View.GONE
                // The same bar serves downloads and updates, so its drawable is swapped on every
                // paint to match game.update.
                b.progressBar.progressDrawable = ResourceUtils.getDrawable(if (game.update) R.drawable.progress_action_btn_update else R.drawable.progress_action_btn)
                b.progressBar.visibility = View.VISIBLE
                b.progressBar.progress = game.downloadProgress
                b.container.visibility = View.GONE
            }
            // Paused: the bar stays visible at the last progress, and the label offers to continue
            // the update or the download.
            4 -> {
                b.buttonLayout.applyButtonBackground(
                    16.0f,
                    backgroundColor = 0,
                    borderColor = if (game.update) ColorHelper.get(R.color.action_btn_update) else ColorHelper.get(R.color.action_btn_primary)
                )
                b.actionText.text = StringHelper.get(if (game.update) R.string.continue_update else R.string.continue_download)
                b.actionText.setTextColor(ColorHelper.get(R.color.action_btn_text_light))
                b.stateLayout.visibility = View.GONE
                b.progressBar.progressDrawable = ResourceUtils.getDrawable(if (game.update) R.drawable.progress_action_btn_update else R.drawable.progress_action_btn)
                b.progressBar.visibility = View.VISIBLE
                b.progressBar.progress = game.downloadProgress
                b.container.visibility = View.GONE
            }
            // Install state. Unlike the item layout, the details layout has no acceleration-list
            // variant here, although handleDownloadClick still starts acceleration for that case.
            5 -> {
                b.buttonLayout.applyButtonBackground(
                    16.0f,
                    backgroundColor = ColorHelper.get(R.color.action_btn_primary),
                    borderColor = 0
                )
                b.actionText.text = StringHelper.get(R.string.install)
                b.actionText.setTextColor(ColorHelper.get(R.color.action_btn_text_light))
                b.stateLayout.visibility = View.GONE
                b.progressBar.visibility = View.GONE
                b.container.visibility = View.GONE
            }
            // Paints the same as state 1; handleDownloadClick also treats 1 and 6 alike, by
            // fetching download details.
            6 -> {
                b.buttonLayout.applyButtonBackground(
                    16.0f,
                    backgroundColor = if (game.update) ColorHelper.get(R.color.action_btn_update) else ColorHelper.get(R.color.action_btn_primary),
                    borderColor = 0
                )
                b.actionText.text = if (game.update) StringHelper.get(R.string.update) else if (!AnalyticsHelper.isAccBtnDisplayOverlay() && !game.isShowRecommendFlag) StringHelper.get(R.string.download) else StringHelper.get(R.string.accelerate)
                b.actionText.setTextColor(ColorHelper.get(R.color.action_btn_text_light))
                b.stateLayout.visibility = View.GONE
                b.progressBar.visibility = View.GONE
                b.container.visibility = View.GONE
            }
            // Installing and unzipping (state 8) use the neutral background with dark text.
            // handleDownloadClick has no case for either state, so a tap moves on to the
            // acceleration check.
            7 -> {
                b.buttonLayout.applyButtonBackground(
                    16.0f,
                    backgroundColor = ColorHelper.get(R.color.action_btn_bg),
                    borderColor = 0
                )
                b.actionText.text = StringHelper.get(R.string.installing)
                b.actionText.setTextColor(ColorHelper.get(R.color.action_btn_text))
                b.stateLayout.visibility = View.GONE
                b.progressBar.visibility = View.GONE
                b.container.visibility = View.GONE
            }
            8 -> {
                b.buttonLayout.applyButtonBackground(
                    16.0f,
                    backgroundColor = ColorHelper.get(R.color.action_btn_bg),
                    borderColor = 0
                )
                b.actionText.text = StringHelper.get(R.string.unzipping)
                b.actionText.setTextColor(ColorHelper.get(R.color.action_btn_text))
                b.stateLayout.visibility = View.GONE
                b.progressBar.visibility = View.GONE
                b.container.visibility = View.GONE
            }
            // Not installed: greyed with the not-installed label, unless the overlay config or the
            // recommend flag turns it into a primary accelerate button. A tap in this state only
            // shows the not-supported toast.
            9 -> {
                b.buttonLayout.applyButtonBackground(
                    16.0f,
                    backgroundColor = if (!AnalyticsHelper.isAccBtnDisplayOverlay() && !game.isShowRecommendFlag) ColorHelper.get(R.color.action_btn_bg) else ColorHelper.get(R.color.action_btn_primary),
                    borderColor = 0
                )
                b.actionText.text = if (!AnalyticsHelper.isAccBtnDisplayOverlay() && !game.isShowRecommendFlag) StringHelper.get(R.string.not_install) else StringHelper.get(R.string.accelerate)
                b.actionText.setTextColor(if (!AnalyticsHelper.isAccBtnDisplayOverlay() && !game.isShowRecommendFlag) ColorHelper.get(R.color.action_btn_text) else ColorHelper.get(R.color.action_btn_text_light))
                b.stateLayout.visibility = View.GONE
                b.progressBar.visibility = View.GONE
                b.container.visibility = View.GONE
            }
            // Reserve is filled with the update colour; a tap sends the reservation request.
            10 -> {
                b.buttonLayout.applyButtonBackground(
                    16.0f,
                    backgroundColor = ColorHelper.get(R.color.action_btn_update),
                    borderColor = 0
                )
                b.actionText.text = StringHelper.get(R.string.reserve)
                b.actionText.setTextColor(ColorHelper.get(R.color.action_btn_text_light))
                b.stateLayout.visibility = View.GONE
                b.progressBar.visibility = View.GONE
                b.container.visibility = View.GONE
            }
            // Reserved is what reserveGame sets after success or after the matching failure
            // message. A tap falls through to the acceleration check.
            11 -> {
                b.buttonLayout.applyButtonBackground(
                    16.0f,
                    backgroundColor = ColorHelper.get(R.color.action_btn_bg_reserved),
                    borderColor = 0
                )
                b.actionText.text = StringHelper.get(R.string.reserved)
                b.actionText.setTextColor(ColorHelper.get(R.color.action_btn_text))
                b.stateLayout.visibility = View.GONE
                b.progressBar.visibility = View.GONE
                b.container.visibility = View.GONE
            }
        }

        // The second pass. Where its branch applies, it overwrites every property the download
        // pass set.
        when (game.gameAccState) {
            1 -> {
                // Acceleration state 1 repaints only when there is no download state, so any
                // download look keeps priority in the details layout.
                if (game.gameDownloadState == 0) {
                    // The update look needs all of these: not the simple game library, not the
                    // acceleration list, game.update, and game_update_status equal to 1.
                    // game.update is true inside this branch, so the fill always resolves to
                    // action_btn_update.
                    if (!AnalyticsHelper.isSimpleGameLib() && this.bindSource != BindSource.AccelerateList && game.update && game.game_update_status == 1) {
                        b.buttonLayout.applyButtonBackground(
                            16.0f,
                            backgroundColor = ColorHelper.get(if (!game.update) R.color.action_btn_primary else R.color.action_btn_update),
                            borderColor = 0
                        )
                        b.actionText.text = StringHelper.get(R.string.update)
                        b.actionText.setTextColor(ColorHelper.get(R.color.action_btn_text_light))
                        b.stateLayout.visibility = View.GONE
                        b.progressBar.visibility = View.GONE
                        b.container.visibility = View.GONE
                    } else {
                        b.buttonLayout.applyButtonBackground(
                            16.0f,
                            backgroundColor = ColorHelper.get(R.color.action_btn_primary),
                            borderColor = 0
                        )
                        // The zone name replaces the accelerate label only when a zone is
                        // selected, its name is non-empty and the game is multi-zone. The state
                        // area below needs only the first and last of these, so it can show while
                        // the label says accelerate.
                        b.actionText.text = if (game.selectZoneInfo != null && !game.selectZoneInfo?.name.isNullOrEmpty() && game.isMultiZoneServiceGame()) game.selectZoneInfo?.name else StringHelper.get(R.string.accelerate)
                        b.actionText.setTextColor(ColorHelper.get(R.color.action_btn_text_light))
                        b.stateLayout.visibility = if (game.selectZoneInfo != null && game.isMultiZoneServiceGame()) View.VISIBLE else View.GONE
                        b.progressBar.visibility = View.GONE
                        b.container.visibility = View.GONE
                    }
                }
            }
            // Acceleration state 2 always repaints, whatever the download state. The text is
            // cleared and container is shown in its place.
            2 -> {
                b.buttonLayout.applyButtonBackground(
                    16.0f,
                    backgroundColor = ColorHelper.get(R.color.action_btn_update),
                    borderColor = 0
                )
                b.actionText.text = ""
                b.actionText.setTextColor(ColorHelper.get(R.color.action_btn_text_light))
                b.stateLayout.visibility = if (game.selectZoneInfo != null && game.isMultiZoneServiceGame()) View.VISIBLE else View.GONE
                b.progressBar.visibility = View.GONE
                b.container.visibility = View.VISIBLE
            }
        }

        // Listeners are replaced on every bind, so they capture the game passed in this call.
        b.buttonLayout.onClick { this@GameActionBtn.onDetailsAddClick(game, it) }
        b.stateLayout.onClick { this@GameActionBtn.onDetailsInfoClick(game, it) }
    }

    /**
     * Same two-pass scheme as the details layout, with 8-pixel corners and the item views. spacer
     * always copies statusLayout's visibility. Differences are noted at states 3 and 5 and at
     * acceleration state 1.
     */
    private fun showTypeGameItem(game: GameListBean.Game?) {
        LogUtil.d("GameActionBtnLog-->showTypeGameItem-->mGame: $game")
        if (game == null || game.gameDownloadState == 0 && game.gameAccState == 0) {
            this.itemBinding.containerLayout.visibility = View.GONE
            return
        }

        this.itemBinding.containerLayout.visibility = View.VISIBLE

        val b = this.itemBinding

        val gameDownloadState = game.gameDownloadState
        when (gameDownloadState) {
            1 -> {
                b.actionLayout.applyButtonBackground(
                    8.0f,
                    backgroundColor = if (game.update) ColorHelper.get(R.color.action_btn_update) else ColorHelper.get(R.color.action_btn_primary),
                    borderColor = 0
                )
                b.titleText.text = if (game.update) StringHelper.get(R.string.update) else if (!AnalyticsHelper.isAccBtnDisplayOverlay() && !game.isShowRecommendFlag) StringHelper.get(R.string.download) else StringHelper.get(R.string.accelerate)
                b.titleText.setTextColor(ColorHelper.get(R.color.action_btn_text_light))
                b.statusLayout.visibility = View.GONE
                // spacer follows statusLayout in every branch, so gaps appear and disappear
                // together with the status area.
                b.spacer.visibility = b.statusLayout.visibility
                b.progressBar.visibility = View.GONE
                b.contentLayout.visibility = View.GONE
            }
            2 -> {
                b.actionLayout.applyButtonBackground(
                    8.0f,
                    backgroundColor = 0,
                    borderColor = if (game.update) ColorHelper.get(R.color.action_btn_update) else ColorHelper.get(R.color.action_btn_primary)
                )
                b.titleText.text = StringHelper.get(R.string.waiting)
                b.titleText.setTextColor(if (game.update) ColorHelper.get(R.color.action_btn_update) else ColorHelper.get(R.color.action_btn_primary))
                b.statusLayout.visibility = View.GONE
                b.spacer.visibility = b.statusLayout.visibility
                b.progressBar.visibility = View.GONE
                b.progressBar.progress = game.downloadProgress
                b.contentLayout.visibility = View.GONE
            }
            3 -> {
                b.actionLayout.applyButtonBackground(
                    8.0f,
                    backgroundColor = 0,
                    borderColor = if (game.update) ColorHelper.get(R.color.action_btn_update) else ColorHelper.get(R.color.action_btn_primary)
                )
                // Unlike the details layout, the label here uses the plain update or download
                // label plus the percentage.
                b.titleText.text = "${if (game.update) StringHelper.get(R.string.update) else StringHelper.get(R.string.download)}${game.downloadProgress}%"
                b.titleText.setTextColor(ColorHelper.get(R.color.action_btn_text_light))
                b.statusLayout.visibility = View.GONE
                b.spacer.visibility = b.statusLayout.visibility
                b.progressBar.progressDrawable = ResourceUtils.getDrawable(if (game.update) R.drawable.progress_action_item_update else R.drawable.progress_action_item)
                b.progressBar.visibility = View.VISIBLE
                b.progressBar.progress = game.downloadProgress
                b.contentLayout.visibility = View.GONE
            }
            4 -> {
                b.actionLayout.applyButtonBackground(
                    8.0f,
                    backgroundColor = 0,
                    borderColor = if (game.update) ColorHelper.get(R.color.action_btn_update) else ColorHelper.get(R.color.action_btn_primary)
                )
                b.titleText.text = StringHelper.get(if (game.update) R.string.continue_update else R.string.continue_download)
                b.titleText.setTextColor(ColorHelper.get(R.color.action_btn_text_light))
                b.statusLayout.visibility = View.GONE
                b.spacer.visibility = b.statusLayout.visibility
                b.progressBar.progressDrawable = ResourceUtils.getDrawable(if (game.update) R.drawable.progress_action_item_update else R.drawable.progress_action_item)
                b.progressBar.visibility = View.VISIBLE
                b.progressBar.progress = game.downloadProgress
                b.contentLayout.visibility = View.GONE
            }
            5 -> {
                // In the acceleration list, an installed game that can start is drawn as an
                // accelerate button, or with the zone name. handleDownloadClick takes the same
                // branch and starts acceleration.
                if (this.bindSource == BindSource.AccelerateList && game.canStart) {
                    b.actionLayout.applyButtonBackground(
                        8.0f,
                        backgroundColor = ColorHelper.get(R.color.action_btn_primary),
                        borderColor = 0
                    )
                    b.titleText.text = if (game.selectZoneInfo != null && game.isMultiZoneServiceGame()) game.selectZoneInfo?.name?.ellipsize(8) else StringHelper.get(R.string.accelerate)
                    b.titleText.setTextColor(ColorHelper.get(R.color.action_btn_text_light))
                    b.statusLayout.visibility = if (game.selectZoneInfo != null && game.isMultiZoneServiceGame()) View.VISIBLE else View.GONE
                    b.spacer.visibility = b.statusLayout.visibility
                    b.progressBar.visibility = View.GONE
                    b.contentLayout.visibility = View.GONE
                } else {
                    b.actionLayout.applyButtonBackground(
                        8.0f,
                        backgroundColor = ColorHelper.get(R.color.action_btn_primary),
                        borderColor = 0
                    )
                    b.titleText.text = StringHelper.get(R.string.install)
                    b.titleText.setTextColor(ColorHelper.get(R.color.action_btn_text_light))
                    b.statusLayout.visibility = View.GONE
                    b.spacer.visibility = b.statusLayout.visibility
                    b.progressBar.visibility = View.GONE
                    b.contentLayout.visibility = View.GONE
                }
            }
            6 -> {
                b.actionLayout.applyButtonBackground(
                    8.0f,
                    backgroundColor = if (game.update) ColorHelper.get(R.color.action_btn_update) else ColorHelper.get(R.color.action_btn_primary),
                    borderColor = 0
                )
                b.titleText.text = if (game.update) StringHelper.get(R.string.update) else if (!AnalyticsHelper.isAccBtnDisplayOverlay() && !game.isShowRecommendFlag) StringHelper.get(R.string.download) else StringHelper.get(R.string.accelerate)
                b.titleText.setTextColor(ColorHelper.get(R.color.action_btn_text_light))
                b.statusLayout.visibility = View.GONE
                b.spacer.visibility = b.statusLayout.visibility
                b.progressBar.visibility = View.GONE
                b.contentLayout.visibility = View.GONE
            }
            7 -> {
                b.actionLayout.applyButtonBackground(
                    8.0f,
                    backgroundColor = ColorHelper.get(R.color.action_btn_bg),
                    borderColor = 0
                )
                b.titleText.text = StringHelper.get(R.string.installing)
                b.titleText.setTextColor(ColorHelper.get(R.color.action_btn_text))
                b.statusLayout.visibility = View.GONE
                b.spacer.visibility = b.statusLayout.visibility
                b.progressBar.visibility = View.GONE
                b.contentLayout.visibility = View.GONE
            }
            8 -> {
                b.actionLayout.applyButtonBackground(
                    8.0f,
                    backgroundColor = ColorHelper.get(R.color.action_btn_bg),
                    borderColor = 0
                )
                b.titleText.text = StringHelper.get(R.string.unzipping)
                b.titleText.setTextColor(ColorHelper.get(R.color.action_btn_text))
                b.statusLayout.visibility = View.GONE
                b.spacer.visibility = b.statusLayout.visibility
                b.progressBar.visibility = View.GONE
                b.contentLayout.visibility = View.GONE
            }
            9 -> {
                b.actionLayout.applyButtonBackground(
                    8.0f,
                    backgroundColor = if (!AnalyticsHelper.isAccBtnDisplayOverlay() && !game.isShowRecommendFlag) ColorHelper.get(R.color.action_btn_bg) else ColorHelper.get(R.color.action_btn_primary),
                    borderColor = 0
                )
                b.titleText.text = if (!AnalyticsHelper.isAccBtnDisplayOverlay() && !game.isShowRecommendFlag) StringHelper.get(R.string.not_install) else StringHelper.get(R.string.accelerate)
                b.titleText.setTextColor(if (!AnalyticsHelper.isAccBtnDisplayOverlay() && !game.isShowRecommendFlag) ColorHelper.get(R.color.action_btn_text) else ColorHelper.get(R.color.action_btn_text_light))
                b.statusLayout.visibility = View.GONE
                b.spacer.visibility = b.statusLayout.visibility
                b.progressBar.visibility = View.GONE
                b.contentLayout.visibility = View.GONE
            }
            10 -> {
                b.actionLayout.applyButtonBackground(
                    8.0f,
                    backgroundColor = ColorHelper.get(R.color.action_btn_update),
                    borderColor = 0
                )
                b.titleText.text = StringHelper.get(R.string.reserve)
                b.titleText.setTextColor(ColorHelper.get(R.color.action_btn_text_light))
                b.statusLayout.visibility = View.GONE
                b.spacer.visibility = b.statusLayout.visibility
                b.progressBar.visibility = View.GONE
                b.contentLayout.visibility = View.GONE
            }
            11 -> {
                b.actionLayout.applyButtonBackground(
                    8.0f,
                    backgroundColor = ColorHelper.get(R.color.action_btn_bg_reserved),
                    borderColor = 0
                )
                b.titleText.text = StringHelper.get(R.string.reserved)
                b.titleText.setTextColor(ColorHelper.get(R.color.action_btn_text))
                b.statusLayout.visibility = View.GONE
                b.spacer.visibility = b.statusLayout.visibility
                b.progressBar.visibility = View.GONE
                b.contentLayout.visibility = View.GONE
            }
        }

        when (game.gameAccState) {
            1 -> {
                // Unlike the details layout, acceleration state 1 repaints here whenever the game
                // is in the acceleration list, even over an active download. Elsewhere it repaints
                // only when there is no download state.
                if (this.bindSource == BindSource.AccelerateList || game.gameDownloadState == 0) {
                    b.actionLayout.applyButtonBackground(
                        8.0f,
                        backgroundColor = ColorHelper.get(R.color.action_btn_primary),
                        borderColor = 0
                    )
                    b.titleText.text = if (game.selectZoneInfo != null && game.isMultiZoneServiceGame()) game.selectZoneInfo?.name?.ellipsize(8) else StringHelper.get(R.string.accelerate)
                    b.titleText.setTextColor(ColorHelper.get(R.color.action_btn_text_light))
                    b.statusLayout.visibility = if (game.selectZoneInfo != null && game.isMultiZoneServiceGame()) View.VISIBLE else View.GONE
                    b.spacer.visibility = b.statusLayout.visibility
                    b.progressBar.visibility = View.GONE
                    b.contentLayout.visibility = View.GONE
                }
            }
            // As in the details layout, acceleration state 2 always wins, with blank text and
            // contentLayout shown.
            2 -> {
                b.actionLayout.applyButtonBackground(
                    8.0f,
                    backgroundColor = ColorHelper.get(R.color.action_btn_update),
                    borderColor = 0
                )
                b.titleText.text = ""
                b.titleText.setTextColor(ColorHelper.get(R.color.action_btn_text_light))
                b.statusLayout.visibility = if (game.selectZoneInfo != null && game.isMultiZoneServiceGame()) View.VISIBLE else View.GONE
                b.spacer.visibility = b.statusLayout.visibility
                b.progressBar.visibility = View.GONE
                b.contentLayout.visibility = View.VISIBLE
            }
        }

        // Rebound on every paint, capturing the current game.
        b.actionLayout.onClick { this@GameActionBtn.onItemAddClick(game, it) }
        b.statusLayout.onClick { this@GameActionBtn.onItemInfoClick(game, it) }
    }

    /**
     * Shows the third-party tips dialog only when the client config value is the string "1" and
     * the game is not a not-install game. next is handed to the dialog. Otherwise the chain goes
     * on at once. A null name, version or icon is passed as an empty string.
     */
    private fun checkThirdPartyDownload(game: GameListBean.Game, next: () -> Unit) {
        val gameSwitch = AnalyticsHelper.getClientConfig("THIRD_PARTY_DOWNLOAD_SWITCH")
        if (gameSwitch == "1" && !game.isNotInstallGame()) {
            AppDialogs.showThirdDownloadTips(ActivityUtils.getTopActivity(), game.cn_name ?: "", game.game_version ?: "", game.game_icon ?: "", next)
        } else {
            next()
        }
    }

    /**
     * Fetches download details by game_id, with the library's own loading shown. On failure it
     * only logs and never calls next, so the download chain ends there.
     */
    private fun requestDownloadDetails(downloadGame: GameListBean.Game, next: (game: GameListBean.Game) -> Unit) {
        LogUtil.d("GameActionBtnLog-->getDownloadDetails")
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, object :
            QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
            override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                return retrofitService.getGameDetails(downloadGame.game_id.toString())
            }
        }, isSelfLoadingShow = true, curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<DownloadDetailsResponseBean> {
            override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                LogUtil.d("GameActionBtnLog-->getDownloadDetails--->onFailure: $errCode $errMsg $httpCode")
                return true
            }

            override fun onSuccess(data: DownloadDetailsResponseBean?, reqFlagParam: Any?) {
                LogUtil.d("GameActionBtnLog-->getDownloadDetails--->downloadGame: $downloadGame--->onSuccess: $data")
                // A response without download_detail ends the chain with the not-supported toast.
                val downloadDetail = data?.download_detail
                if (downloadDetail == null) {
                    ToastHelper.showShortToast(StringHelper.get(R.string.not_support_download), 17)
                } else {
                    // The decoded address is stored on the detail first. A null or empty result
                    // then stops the chain with the address-error toast.
                    downloadDetail.decodeDownloadAddress = AnalyticsHelper.m0(downloadDetail.download_addr, downloadDetail.game_id)
                    if (downloadDetail.decodeDownloadAddress.isNullOrEmpty()) {
                        ToastHelper.show(StringHelper.get(R.string.download_address_error))
                    } else {
                        // The detail is attached to the same game object that is passed on.
                        // checkFreeSpace, startDownloading, retryDownloadTask and later taps read
                        // it from there.
                        downloadGame.downloadDetail = downloadDetail
                        next(downloadGame)
                    }
                }
            }
        })
    }

    // Parses sizes such as "1.2 GB" into bytes and checks that enough storage is free
    private fun checkFreeSpace(game: GameListBean.Game): Boolean {
        // Sizes are parsed after removing spaces, and the fraction is kept until scaled to bytes.
        // So "1.2 GB" becomes "1.2GB", then 1.2 × 1024³ = 1,288,490,188 bytes, and "500 MB" gives
        // 524,288,000. GB is tested before MB and MB before KB. A missing size, an unknown unit or
        // a parse error leaves 0, and the check then passes.
        var totalSpace: Long = 0
        try {
            // Without fetched details or a size, the check passes at once.
            val gameFileSize = game.downloadDetail?.game_file_size ?: return true
            val formattedSize = Regex(" ").replace(gameFileSize, "")

            totalSpace = when {
                Regex("GB").containsMatchIn(formattedSize) -> {
                    val sizeInGB = BigDecimal(Regex("GB").replace(formattedSize, ""))
                    sizeInGB.multiply(BigDecimal(1024L * 1024 * 1024)).toLong()
                }
                Regex("MB").containsMatchIn(formattedSize) -> {
                    val sizeInMB = BigDecimal(Regex("MB").replace(formattedSize, ""))
                    sizeInMB.multiply(BigDecimal(1024L * 1024)).toLong()
                }
                Regex("KB").containsMatchIn(formattedSize) -> {
                    val sizeInKB = BigDecimal(Regex("KB").replace(formattedSize, ""))
                    sizeInKB.multiply(BigDecimal(1024L)).toLong()
                }
                else -> 0L
            }
        } catch (e: Exception) {
            e.logException()
        }

        // Only a positive parsed size is compared with free storage. When storage is short, the
        // size dialog is shown and false is returned, and callers stop.
        if (totalSpace <= 0 || AnalyticsHelper.hasEnoughStorage(totalSpace)) return true

        AppDialogs.showUpdateSizeDialog(game.update, game.downloadDetail?.game_file_size)
        return false
    }

    /**
     * The last step of the download chain. It needs the decoded address set by
     * requestDownloadDetails, a non-empty save path and a network connection; each missing item
     * stops it, and the last two also show a toast.
     */
    private fun startDownloading(game: GameListBean.Game) {
        LogUtil.d("GameActionBtnLog-->startDownloading:$game")
        val decodeDownloadAddress = game.downloadDetail?.decodeDownloadAddress
        LogUtil.d("GameActionBtnLog-->startDownloading-->decryptedDownloadAddress: $decodeDownloadAddress")
        decodeDownloadAddress ?: return

        val tempSavePath = AnalyticsHelper.getGameDownloadFilePath(game)
        if (tempSavePath.isNullOrEmpty()) {
            ToastHelper.show(StringHelper.get(R.string.save_path_not_exist))
            return
        }
        if (!NetworkUtils.isConnected()) {
            ToastHelper.show(StringHelper.get(R.string.hint_req_not_net))
            return
        }

        // The start event differs for update and fresh downloads; the failure events below follow
        // the same split.
        if (game.update) {
            AnalyticsHelper.reportEvent(BeanAppEventForClick("game_update_download", BaseAppEventInfo.ActionExtraInfo(game.game_id, data = game.cn_name)))
        } else {
            AnalyticsHelper.reportEvent(BeanAppEventForClick("game_download", BaseAppEventInfo.ActionExtraInfo(game.game_id, data = game.cn_name)))
        }

        // The task id is stored on the game so that pauseDownloadTask and retryDownloadTask can
        // find the task later.
        game.downloadTaskId = FileDownloaderUtils.getInstance().startDownloading(decodeDownloadAddress, tempSavePath, 1, FileDownloaderUtils.getInstance().gameListener)
        LogUtil.d("GameActionBtnLog-->startDownloading-->downloadTaskId:${game.downloadTaskId}")

        // A positive id counts as started, and the game is registered with GameManager. Zero or
        // negative shows a fixed toast text and reports the fail event.
        if (game.downloadTaskId > 0L) {
            GameManager.getInstance().addDownloadGame(game)
        } else {
            ToastHelper.show("\u4e0b\u8f7d\u5f02\u5e38")
            if (game.update) {
                AnalyticsHelper.reportEvent(BeanAppEventForClick("game_update_download_fail", BaseAppEventInfo.ActionExtraInfo(game.game_id, data = game.cn_name)))
            } else {
                AnalyticsHelper.reportEvent(BeanAppEventForClick("game_download_fail", BaseAppEventInfo.ActionExtraInfo(game.game_id, data = game.cn_name)))
            }
        }
    }

    /**
     * On mobile data, the size dialog gets two callbacks: an empty one and next, so only the
     * second moves the chain on. On other networks, next runs at once.
     */
    private fun checkMobileDataWarning(size: String?, next: () -> Unit) {
        if (NetworkUtils.isMobileData()) {
            AppDialogs.showDownloadSizeDialog(size, {}, next)
        } else {
            next()
        }
    }

    /**
     * When either storage permission is missing, a hint popup is shown first, keyed by its class
     * name so that the result handler can dismiss it. Both permissions are then requested in every
     * case, and next runs only through onStoragePermissionResult.
     */
    private fun requestStoragePermission(next: () -> Unit) {
        if (!AnalyticsHelper.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE") || !AnalyticsHelper.hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
            CommonDialog.showDialog(PermissionHintPopup(ActivityUtils.getTopActivity()), PermissionHintPopup::class.java.name, true, false, false)
        }

        AnalyticsHelper.requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) { isSuccess, noGrantBlock ->
            onStoragePermissionResult(next, isSuccess, noGrantBlock)
        }
    }

    /**
     * A null game or a failed login check does nothing. Not-install games are announced by event
     * and updated and saved in GameManager before anything else. A multi-zone game without a
     * selected zone opens the area picker instead of the acceleration page.
     */
    private fun startAccelerate(game: GameListBean.Game?) {
        game ?: return
        if (!LoginChecker.checkLoginOrRedirect(true)) return

        if (game.isNotInstallGame()) {
            postEvent(GameAccEvent(game))
            GameManager.getInstance().updateGame(game)
            GameManager.getInstance().saveNotInstallGame(game)
        }
        if (game.isMultiZoneServiceGame() && game.selectZoneInfo == null) {
            AppDialogs.showAccAreaSelect(context, game)
        } else {
            PageRouter.jumpToAccelerate(game)
        }
    }

    /**
     * requestDownloadDetails passes back the same object it was given, so game and refreshedGame
     * are one instance. The checks run in order, and the first match wins.
     */
    private fun fetchDownloadDetailsAndHandle(game: GameListBean.Game) {
        this.requestDownloadDetails(game) { refreshedGame ->
            LogUtil.d("GameActionBtnLog-->getDownloadDetails--after->mGame: $game--->it: $refreshedGame")
            // Both statuses 0 with is_config_limit 1 opens the membership dialog with a fixed
            // text. It needs a top activity; without one, nothing is shown.
            if (refreshedGame.downloadDetail?.game_download_status == 0 &&
                refreshedGame.downloadDetail?.game_update_status == 0 &&
                refreshedGame.downloadDetail?.is_config_limit == 1) {

                ActivityUtils.getTopActivity()?.let {
                    LogUtil.d("GameActionBtnLog-->checkDownloadableTrialMember-->showJoinUserVipMemberDialog")
                    AppDialogs.showVipJoinDialog("\u6b64\u529f\u80fd\u9488\u5bf9\u4ed8\u8d39\u4f1a\u5458\u5f00\u653e\uff0c\u5f00\u901a\u540e\u5373\u53ef\u4e0b\u8f7d\u8be5\u6e38\u620f", it)
                }
            } else if (game.update && refreshedGame.downloadDetail?.game_update_status == 0) {
                ToastHelper.showShortToast(StringHelper.get(R.string.not_support_update), 17)
                AppHelper.onDownloadDisabled()
            } else if (!game.update && refreshedGame.downloadDetail?.game_download_status == 0) {
                ToastHelper.showShortToast(StringHelper.get(R.string.not_support_download), 17)
                AppHelper.onDownloadDisabled()
            } else {
                // The chain runs in this order: third-party tip, mobile-data warning, free space,
                // storage permission, start. A false from checkFreeSpace ends it without asking
                // for permission.
                this.checkThirdPartyDownload(game) {
                    this.checkMobileDataWarning(refreshedGame.downloadDetail?.game_file_size) {
                        if (this.checkFreeSpace(game)) {
                            this.requestStoragePermission {
                                this.startDownloading(game)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when a fast-update model exists and its curState is 1, 2, 3, 4 or 6. A null game
     * or any other state gives false. Both click handlers refuse to act while this is true.
     */
    private fun isFastUpdating(game: GameListBean.Game?): Boolean {
        return game?.mFastUpdateConfigModel != null && (
            game.mFastUpdateConfigModel?.curState == 1 ||
            game.mFastUpdateConfigModel?.curState == 2 ||
            game.mFastUpdateConfigModel?.curState == 3 ||
            game.mFastUpdateConfigModel?.curState == 6 ||
            game.mFastUpdateConfigModel?.curState == 4
        )
    }

    /**
     * Dispatches by download state. 1 and 6 start a fresh download, 3 pauses, 4 resumes, 5
     * installs or accelerates, 9 is refused, and 10 reserves. Every other state hands the tap to
     * next. A null game or a failed login check returns without calling next.
     */
    fun handleDownloadClick(game: GameListBean.Game?, next: () -> Unit) {
        if (game == null) return
        if (!LoginChecker.checkLoginOrRedirect(true)) return
        if (isFastUpdating(game)) {
            // Shows a fixed toast text and returns without calling next, so the acceleration
            // handler doesn't run either.
            ToastHelper.show("极速更新完成后才可以更新游戏")
            return
        }
        when (game.gameDownloadState) {
            1, 6 -> {
                fetchDownloadDetailsAndHandle(game)
            }
            3 -> {
                pauseDownloadTask(game)
            }
            4 -> {
                retryDownloadTask(game)
            }
            5 -> {
                // Mirrors the item layout's state 5: in the acceleration list, a startable game is
                // accelerated rather than installed.
                if (this.bindSource == BindSource.AccelerateList && game.canStart) {
                    startAccelerate(game)
                } else {
                    // The free-space check here reads details left on the game by an earlier
                    // fetch. Without them, it passes and installation starts.
                    if (checkFreeSpace(game)) {
                        GameManager.getInstance().installGame(game)
                    }
                }
            }
            9 -> {
                ToastHelper.showShortToast(StringHelper.get(R.string.not_support_download), 17)
                AppHelper.onDownloadDisabled()
            }
            10 -> {
                reserveGame(game)
            }
            else -> next()
        }
    }

    /**
     * Pausing needs a positive task id. Without one, the tap does nothing.
     */
    private fun pauseDownloadTask(game: GameListBean.Game) {
        if (game.downloadTaskId > 0L) {
            FileDownloaderUtils.getInstance().pauseDownload(game.downloadTaskId, 1, FileDownloaderUtils.getInstance().gameListener)
        }
    }

    /**
     * Re-checks the membership limit against the cached details, with no new request. Without
     * cached details, the comparisons are false and the resume path continues.
     */
    private fun retryDownloadTask(game: GameListBean.Game) {
        if (game.downloadDetail?.game_download_status == 0 && game.downloadDetail?.game_update_status == 0 && game.downloadDetail?.is_config_limit == 1) {
            ActivityUtils.getTopActivity()?.let {
                LogUtil.d("GameActionBtnLog-->checkDownloadableTrialMember-->showJoinUserVipMemberDialog")
                AppDialogs.showVipJoinDialog("\u6b64\u529f\u80fd\u9488\u5bf9\u4ed8\u8d39\u4f1a\u5458\u5f00\u653e\uff0c\u5f00\u901a\u540e\u5373\u53ef\u4e0b\u8f7d\u8be5\u6e38\u620f", it)
            }
            return
        }
        // Resuming needs a task id. The free-space check runs before the mobile-data warning, and
        // the third-party tip and permission steps are skipped.
        if (game.downloadTaskId > 0L) {
            if (checkFreeSpace(game)) {
                checkMobileDataWarning(game.downloadDetail?.game_file_size) {
                    resumeDownloadTask(game)
                }
            }
        }
    }

    private fun resumeDownloadTask(game: GameListBean.Game) {
        FileDownloaderUtils.getInstance().resumeDownload(false, game.downloadTaskId, 1, FileDownloaderUtils.getInstance().gameListener)
    }

    /**
     * Needs a game_id and a login. Both success with JSON status 0 and a failure whose errMsg
     * equals a fixed server text mark the game as subscribed, set download state 11 and push it to
     * GameManager. Only success shows the reserved toast.
     */
    private fun reserveGame(game: GameListBean.Game) {
        LogUtil.d("GameActionBtnLog-->reverseGame")
        if (game.game_id == null) return

        if (!LoginChecker.checkLoginOrRedirect(true)) return

        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
            override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                return retrofitService.reserveGame(game.game_id!!)
            }
        }, isSelfLoadingShow = true, curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
            override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                LogUtil.d("GameActionBtnLog-->reverseGame-->onFailure-->errCode=$errCode errMsg=$errMsg httpCode=$httpCode reqFlagParam=$reqFlagParam")
                LogUtil.d("GameActionBtnLog-->reverseGame-->onFailure-->mGame: $game")
                if (errMsg == "您已预约此游戏") {
                    game.is_subscribe = 1
                    game.gameDownloadState = 11
                    GameManager.getInstance().updateGame(game)
                }
                return true
            }

            override fun onSuccess(data: String?, reqFlagParam: Any?) {
                LogUtil.d("GameActionBtnLog-->reverseGame-->onSuccess: $data")
                // An unparsable body or a status other than 0 changes nothing and shows nothing.
                JsonHelper.toJsonObject(data)?.takeIf { it.optInt("status") == 0 }?.let {
                    game.is_subscribe = 1
                    game.gameDownloadState = 11
                    GameManager.getInstance().updateGame(game)
                    ToastHelper.showSuccess(StringHelper.get(R.string.reserved_completed))
                }
            }
        })
    }

    /**
     * A null game returns without calling next. A running fast update shows a fixed toast text and
     * stops. Acceleration states 1 and 2 start acceleration; every other state hands over to next.
     */
    private fun checkAccelerateState(game: GameListBean.Game?, next: () -> Unit) {
        game ?: return
        if (isFastUpdating(game)) {
            ToastHelper.show("游戏更新完成后才可以开启加速")
            return
        }
        when (game.gameAccState) {
            1, 2 -> startAccelerate(game)
            else -> next()
        }
    }

    /**
     * Shared background painter with a 1-pixel stroke and a ripple. Callers pass 0 as the fill for
     * outlined states and 0 as the stroke for filled ones.
     */
    private fun View.applyButtonBackground(radiusCorner: Float, backgroundColor: Int, borderColor: Int) {
        ViewUtils.setLayeredBackground(
            this@GameActionBtn.context,
            this,
            colorFill = backgroundColor,
            radiusCorner = radiusCorner,
            strokeWidth = 1.0f,
            strokeColor = borderColor,
            haveRipple = true
        )
    }

    companion object {
        /**
         * Runs after the permission request. The hint popup is dismissed first in every case.
         * onSuccess runs only when permission was granted and, on Android 11 or later, all-files
         * access is also held. Otherwise the tap ends, and the user has to tap again after
         * granting.
         */
        private fun onStoragePermissionResult(onSuccess: () -> Unit, isSuccess: Boolean, noGrantBlock: String) {
            CommonDialog.findDialog(PermissionHintPopup::class.java.name)?.dismiss()
            if (!isSuccess) {
                // The denial text comes from the request result and is shown 300 ms later.
                MainThread.postDelayed({
                    showDeniedToast(noGrantBlock)
                }, 300L)
                return
            }
            // On Android 11 or later, storage permission alone is not enough; the all-files access
            // screen is opened instead of continuing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !AccHelper.hasAllFilesAccess(App.getInstance())) {
                // When acceleration is currently running, a fixed toast text is shown and the
                // access screen opens 2000 ms later. Otherwise it opens at once on the top
                // activity, if there is one.
                if (QyAccelerator.getInstance().isCurAccSuccess()) {
                    ToastHelper.showToast("安卓11系统获取此权限可能导致APP重启，请重新加速")
                    Handler(Looper.getMainLooper()).postDelayed({
                        requestManageStorageOnTop()
                    }, 2000L)
                } else {
                    ActivityUtils.getTopActivity()?.let { AccHelper.requestManageStorage(it) }
                }
                return
            }
            onSuccess()
        }

        private fun showDeniedToast(noGrantBlock: String) {
            ToastHelper.show(noGrantBlock)
        }

        /**
         * Looks up the top activity when the delay ends, not when it was scheduled; without one,
         * nothing opens.
         */
        private fun requestManageStorageOnTop() {
            ActivityUtils.getTopActivity()?.let { AccHelper.requestManageStorage(it) }
        }
    }
}

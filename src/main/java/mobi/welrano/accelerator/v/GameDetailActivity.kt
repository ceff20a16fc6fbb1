/*
 * Shows one game's detail page, running in one of two modes chosen by whether the launch intent
 * carries a valid key read by readGameKey. With a key, the action area is dolphinActionView, fed
 * by the shared DolphinSpaceStateManager snapshot and by a repository fetch whose callbacks are
 * matched to the latest request through requestId. Without one, the older GameActionBtn is bound
 * from the GameManager cache and updated by RefreshGameItemEvent. In both modes the ViewModel's
 * LiveData fills the header, tags, score, introduction video or image, articles and zones. The
 * video player pauses and resumes as the app bar collapses and expands, and can enter fullscreen.
 */
package mobi.welrano.accelerator.v

import org.greenrobot.eventbus.Subscribe
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import app.banner.ActionButtonState
import app.banner.BannerStyle
import app.banner.BannerTone
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.kennyc.view.MultiStateView
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import app.dolphin.DolphinGameState
import app.dolphin.DolphinSpaceSnapshot
import app.event.RefreshGameItemEvent
import app.util.setVisibleOrGone as setVisible
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.storage2.Logger
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.adapter.gamedetail.GameDetailNoticeAdapter
import mobi.welrano.accelerator.databinding.ActivityGameDetailBinding
import mobi.welrano.accelerator.databinding.LayoutStateGameDetailsEmptyBinding
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey
import mobi.welrano.accelerator.dolphinspace.state.DolphinSpaceStateManager
import mobi.dalbemex.dolphinspace.ui.DolphinGameActionController
import mobi.welrano.accelerator.dolphinspace.ui.widget.BannerStateMapper
import mobi.welrano.accelerator.model.GameDetailBean
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.v.fragment.GameDetailContentFragment
import mobi.welrano.accelerator.vm.GameDetailViewModel
import mobi.welrano.accelerator.widget.GameActionBtn
import app.accelerator.ModeSelector
import org.greenrobot.eventbus.ThreadMode
import app.util.ResourceStrings
import app.space.DolphinResult
import app.space.DolphinSpaceRepository
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import app.util.AppHelper
import app.util.ClickUtils
import app.util.GameManager
import app.util.PageRouter
import app.util.ViewUtils
import app.util.loadImage
import app.util.performDebouncedClick
import widget.QyVideoPlayer

class GameDetailActivity : BaseActivity<ActivityGameDetailBinding, GameDetailViewModel>() {
    /**
     * Ids outside 1..Int.MAX_VALUE and blank package names are dropped silently. For example,
     * gameId 3000000000 is above 2147483647, so nothing is launched. The id is stored twice: as an
     * Int under "page_data", which initView falls back to, and as a Long with the package name,
     * which readGameKey reads.
     */
    companion object Launcher {
        fun start(context: Context, key: DolphinGameKey) {
            if (key.gameId !in 1L..Int.MAX_VALUE.toLong() || key.packageName.isBlank()) return
            val intent = Intent(context, GameDetailActivity::class.java)
                .putExtra("page_data", key.gameId.toInt())
                .putExtra("page_jump_time", System.currentTimeMillis())
                .putExtra("extra_dolphin_space_detail", true)
                .putExtra("extra_dolphin_space_game_id", key.gameId)
                .putExtra("extra_dolphin_space_package_name", key.packageName)
            // Starting an activity from a non-Activity context, such as the application context,
            // needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private var orientationUtils: OrientationUtils? = null
    /**
     * Set only when the app bar collapse paused a playing video, so expanding the bar resumes only
     * a video that this listener paused, not one the user paused.
     */
    private var pausedByScroll = false
    /**
     * Game bean used in the mode without a key; taken from the GameManager cache or a matching
     * refresh event, and rebound after configuration changes.
     */
    private var game: GameListBean.Game? = null
    /**
     * Holds the two background streams started by bindIntroduction so onDestroy can dispose them.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()
    override val binding: ActivityGameDetailBinding by lazy { ActivityGameDetailBinding.inflate(layoutInflater) }
    override val viewModel: GameDetailViewModel by lazy { ViewModelProvider(this).get(GameDetailViewModel::class.java) }
    /**
     * Non-null only when the intent has the detail flag, a positive id and a non-blank package
     * name; whether it is null decides the mode everywhere in this class.
     */
    private val gameKey: DolphinGameKey? by lazy { readGameKey() }
    private val spaceState: DolphinSpaceStateManager by lazy { obtainSpaceStateStore() }
    private val gameRepository: DolphinSpaceRepository by lazy { createGameRepository() }
    private val actionController: DolphinGameActionController by lazy { createActionController() }
    /**
     * Last state bound to dolphinActionView; null before the first bind and after
     * resetActionButton, in which case an action click reloads instead.
     */
    private var currentState: DolphinGameState? = null
    /**
     * Blocks a second fetch while one is pending; cleared only by a current-request result or by
     * onDestroy.
     */
    private var loadingInFlight = false
    /**
     * Incremented for each fetch and on destroy; a callback whose captured id differs from this
     * value is ignored.
     */
    private var requestId = 0L
    /**
     * Set once a video reports prepared; together with paused it gates forwarding configuration
     * changes to the player.
     */
    private var fullscreenActive = false
    private var paused = false
    private var videoEnabled = true

    override val isEventBusEnabled: Boolean
        get() = videoEnabled

    override fun initView() {
        ImmersionBar.with(this).titleBar(binding.rightLayout).init()
        // The collapsed bar keeps a 56dp toolbar below the status bar; at density 3 that is 168px
        // plus the status bar height.
        binding.collapsingToolbar.minimumHeight = ViewUtils.dpToPx(this, 56f) + ImmersionBar.getStatusBarHeight(this)
        binding.leftLayout.setOnClickListener { onBackPressed() }
        // Uses the key's id when it fits in an Int, otherwise the legacy "page_data" extra,
        // otherwise 0. For example, key id 42 gives 42; no key and no extra gives 0.
        viewModel.gameId = gameKey?.gameId?.takeIf { it in 1L..Int.MAX_VALUE.toLong() }?.toInt() ?: intent.extras?.getInt("page_data", 0) ?: 0
        viewModel.dataSource = ModeSelector.selectMode(gameKey != null)
        // Must run after viewModel.gameId is set, because in the mode without a key it looks up
        // the cached game by that id.
        refreshActionButtons()
        binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val transActionY: Float = Math.abs(verticalOffset * 1.0f) / appBarLayout.totalScrollRange
            // Only the exact end points act, so the video pauses at full collapse and resumes at
            // full expansion, not during the drag.
            if (transActionY == 1.0f) {
                if (GSYVideoManager.instance().isPlaying) {
                    pausedByScroll = true
                    binding.qyVideoPlayer.onVideoPause()
                }
            } else if (transActionY == 0.0f) {
                if (pausedByScroll) {
                    pausedByScroll = false
                    binding.qyVideoPlayer.onVideoResume(true)
                }
            }
            // The title bar and small icon fade in as the header collapses.
            binding.rightLayout.alpha = transActionY
            binding.iconImage.alpha = transActionY
        })
        val multiStateView = binding.stateView
        val layoutStateGameDetailsEmptyBinding = LayoutStateGameDetailsEmptyBinding.inflate(layoutInflater)
        // The empty-state layout is padded by the status bar height so its content clears the
        // immersive status bar; tapping detailsLayout closes the page.
        layoutStateGameDetailsEmptyBinding.root.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        layoutStateGameDetailsEmptyBinding.detailsLayout.setOnClickListener { v -> onCloseClick(v) }
        layoutStateGameDetailsEmptyBinding.emptyIcon.setImageResource(R.drawable.empty_bg)
        layoutStateGameDetailsEmptyBinding.emptyText.text = getString(R.string.s_accounts_login_pls)
        multiStateView.setViewForState(layoutStateGameDetailsEmptyBinding.root, MultiStateView.ViewState.EMPTY, false)
        // Swiping is disabled, so the pager changes page only in code.
        binding.viewPager.setUserInputEnabled(false)
        setupVideoPlayer()
    }

    override fun getMultiStateView(): MultiStateView = binding.stateView

    override fun onBackPressed() {
        // Returns the screen to portrait before the fullscreen check below.
        if (orientationUtils != null) orientationUtils!!.backToProtVideo()
        // When backFromWindowFull returns true, the back press is consumed and the activity stays open.
        if (GSYVideoManager.backFromWindowFull(this)) return
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Pausing here and setting paused stops onConfigurationChanged from forwarding changes to
        // a player that is in the background.
        binding.qyVideoPlayer.onVideoPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false
    }

    override fun onDestroy() {
        // Bumping requestId makes any pending fetch callback fail its stale check, so nothing is
        // bound to views after destruction.
        requestId++
        loadingInFlight = false
        super.onDestroy()
        // Releases the player instances, then the orientation listener, then disposes the
        // thumbnail and size streams.
        GSYVideoManager.releaseAllVideos()
        if (orientationUtils != null) orientationUtils!!.releaseListener()
        disposables.dispose()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.debug("=======GameDetailActivity==========>onConfigurationChanged")
        // Rebinds the visible action button for the current mode after a configuration change,
        // from game or from currentState, without refetching.
        if (gameKey == null) {
            game?.let {
                binding.gameActionButton.bindGameData(GameActionBtn.BindSource.GameDetails, it)
            }
        } else {
            currentState?.let(::bindDolphinState)
        }
        // Forwards to the player only once a video has been prepared and the activity is in the
        // foreground.
        if (fullscreenActive && !paused) binding.qyVideoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true)
    }

    override fun observePageState() {
        super.observePageState()
        viewModel.fragments.observe(this) { fragments -> onGalleryItems(fragments) }
        viewModel.detailLiveData.observe(this) { gameData -> gameData?.let { onGameDataLoaded(it) } }
        // Only in key mode: subscribes to shared snapshots first, then loads, which may bind a
        // cached state at once.
        gameKey?.let { key ->
            spaceState.stateLiveData.observe(this) { snapshot -> onDolphinStateChanged(key, snapshot) }
            loadDolphinState()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedRefreshGameItemEvent(event: RefreshGameItemEvent) {
        // Refresh events apply only in the mode without a key and only to the game with the same
        // game_id.
        if (gameKey != null) return
        if (event.game.game_id == game?.game_id) {
            game = event.game
            binding.gameActionButton.bindGameData(GameActionBtn.BindSource.GameDetails, game)
        }
    }

    private fun setupVideoPlayer() {
        // Selects the Exo2 manager through the library's player factory before any video is set
        // up.
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        binding.qyVideoPlayer.titleTextView?.visibility = View.GONE
        binding.qyVideoPlayer.setShowFullAnimation(false)
        binding.qyVideoPlayer.setRotateViewAuto(false)
        orientationUtils = OrientationUtils(this, binding.qyVideoPlayer)
        // Automatic rotation is disabled; rotation happens only through onFullscreenClick.
        orientationUtils!!.setEnable(false)
        orientationUtils!!.setIsPause(true)
        binding.qyVideoPlayer.setEnlargeImageRes(R.drawable.video_enlarge)
        binding.qyVideoPlayer.setShrinkImageRes(R.drawable.video_enlarge)
        // Fullscreen clicks are debounced and go through onFullscreenClick.
        binding.qyVideoPlayer.fullscreenButton?.performDebouncedClick(listener = ::onFullscreenClick)
        binding.qyVideoPlayer.setShowPauseCover(false)
        binding.qyVideoPlayer.backButton.visibility = View.GONE
        binding.qyVideoPlayer.setVideoAllCallBack(object : GSYSampleCallBack() {
            // The cast takes objects[1] as the fullscreen QyVideoPlayer and copies the embedded
            // player's mobile-data consent to it, hiding its network tip when consent was already
            // given.
            override fun onEnterFullscreen(url: String, vararg objects: Any) {
                super.onEnterFullscreen(url, *objects)
                val qyVideoPlayer = objects[1] as QyVideoPlayer
                qyVideoPlayer.mPlayInMobileData = binding.qyVideoPlayer.mPlayInMobileData
                qyVideoPlayer.setRotateWithSystem(false)
                if (binding.qyVideoPlayer.mPlayInMobileData) qyVideoPlayer.hideNetTip()
            }

            override fun onAutoComplete(url: String, vararg objects: Any) {
                super.onAutoComplete(url, *objects)
                // Resets the player UI after playback finishes.
                val qyVideoPlayer = objects[1] as QyVideoPlayer
                qyVideoPlayer.initUIState()
            }

            override fun onQuitFullscreen(url: String, vararg objects: Any) {
                super.onQuitFullscreen(url, *objects)
                orientationUtils?.backToProtVideo()
            }

            override fun onClickStartIcon(url: String, vararg objects: Any) {
                super.onClickStartIcon(url, *objects)
                // Pressing start sets mute on the player manager.
                GSYVideoManager.instance().setNeedMute(true)
            }

            override fun onPrepared(url: String, vararg objects: Any) {
                super.onPrepared(url, *objects)
                // Marks a video as ready so later configuration changes reach the player.
                fullscreenActive = true
            }
        })
    }

    private fun onFullscreenClick(view: View) {
        orientationUtils?.let {
            // Rotates by click only when not already landscape (isLand != 1), then opens window
            // fullscreen.
            if (it.isLand != 1) it.resolveByClick()
        }
        binding.qyVideoPlayer.startWindowFullscreen(this, true, true)
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun readGameKey(): DolphinGameKey? {
        // All three checks must pass. For example, id 7 with package "  " trims to empty and gives
        // null, which selects the mode without a key.
        if (!intent.getBooleanExtra("extra_dolphin_space_detail", false)) return null
        val gameId = intent.getLongExtra("extra_dolphin_space_game_id", 0L)
        val packageName = intent.getStringExtra("extra_dolphin_space_package_name").orEmpty().trim()
        return if (gameId <= 0L || packageName.isEmpty()) null else DolphinGameKey(gameId, packageName)
    }

    /**
     * Returns the process-wide state manager, so snapshots observed here are shared with other
     * screens using getInstance.
     */
    private fun obtainSpaceStateStore(): DolphinSpaceStateManager {
        return DolphinSpaceStateManager.getInstance()
    }

    private fun createGameRepository(): DolphinSpaceRepository {
        return DolphinSpaceRepository()
    }

    private fun createActionController(): DolphinGameActionController {
        // The controller is tagged "space_game_detail" and handles action and zone clicks for this
        // page.
        return DolphinGameActionController(this, "space_game_detail")
    }

    private fun loadDolphinState() {
        val key = gameKey ?: return
        // A cached snapshot entry is bound directly and no network request is made.
        spaceState.stateLiveData.value?.games?.get(key)?.let { cachedState -> bindDolphinState(cachedState); return }
        // A second call while a fetch is pending, for example from a double tap, returns here.
        if (loadingInFlight) return
        loadingInFlight = true
        requestId += 1
        val currentRequest = requestId
        // Shows a disabled, non-clickable loading button until applyLoadedState or restoreState
        // replaces it.
        binding.dolphinActionView.bind(
            ActionButtonState(
                getString(R.string.loading),
                BannerTone.PRIMARY,
                BannerStyle.DISABLED,
                clickable = false
            )
        )
        // Captures currentRequest and switches to the main thread before the result touches views.
        gameRepository.fetchGameDetail(key.gameId) { result ->
            runOnUiThread { applyLoadedState(currentRequest, key, result) }
        }
    }

    /**
     * Shows exactly one of the two action views, depending on the mode.
     */
    private fun refreshActionButtons() {
        if (gameKey == null) {
            binding.gameActionButton.visibility = View.VISIBLE
            binding.dolphinActionView.visibility = View.GONE
            // If the game is not cached, the button stays unbound until a matching refresh event
            // arrives.
            GameManager.getInstance().getGameById(viewModel.gameId)?.let { cached ->
                game = cached
                binding.gameActionButton.bindGameData(GameActionBtn.BindSource.GameDetails, cached)
            }
            return
        }
        binding.gameActionButton.visibility = View.GONE
        binding.dolphinActionView.visibility = View.VISIBLE
        binding.dolphinActionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        binding.dolphinActionView.setTypeface(binding.dolphinActionView.typeface, Typeface.BOLD)
        binding.dolphinActionView.setActionClickListener { onDolphinActionClick() }
        binding.dolphinActionView.setZoneChevronClickListener { onZoneChevronClick() }
    }

    private fun onDolphinActionClick() {
        // With no current state, the elvis branch starts a load instead of acting.
        currentState?.let(actionController::onGameAction) ?: loadDolphinState()
    }

    private fun onZoneChevronClick() {
        // Does nothing until a state has been bound.
        currentState?.let(actionController::checkZoneAccess)
    }

    private fun onGalleryItems(list: List<GameDetailContentFragment>?) {
        // Null or empty lists leave any existing adapter in place.
        if (list.isNullOrEmpty()) return
        binding.viewPager.adapter = object : FragmentStateAdapter(this@GameDetailActivity) {
            // Returns the prebuilt fragment instances from the ViewModel by position.
            override fun createFragment(position: Int): Fragment = list[position]

            override fun getItemCount(): Int = list.size
        }
        binding.viewPager.offscreenPageLimit = 1
    }

    private fun onGameDataLoaded(data: GameDetailBean.Data) {
        bindGameData(data)
    }

    private fun onDolphinStateChanged(
        key: DolphinGameKey,
        snapshot: DolphinSpaceSnapshot
    ) {
        // Snapshots without this game leave the last bound state on screen.
        snapshot.games[key]?.let(::bindDolphinState)
    }

    private fun applyLoadedState(currentRequest: Long, key: DolphinGameKey, result: DolphinResult<*>) {
        // Drops results from older requests or for a finishing page; in that case loadingInFlight
        // is not cleared here.
        if (currentRequest != requestId || isFinishing || isDestroyed) return
        loadingInFlight = false
        // On success the result payload is not read; the state is taken from the shared snapshot
        // in a posted runnable. On failure the button returns to Start.
        when (result) {
            is DolphinResult.Success<*> -> binding.dolphinActionView.post {
                restoreState(currentRequest, key)
            }

            is DolphinResult.Failure -> resetActionButton()
        }
    }

    private fun restoreState(currentRequest: Long, key: DolphinGameKey) {
        // Rechecks staleness, since a newer request or onDestroy may have run before the posted
        // runnable; falls back to Start if the snapshot has no entry.
        if (currentRequest != requestId || isFinishing || isDestroyed) return
        spaceState.stateLiveData.value?.games?.get(key)?.let(::bindDolphinState) ?: resetActionButton()
    }

    private fun bindDolphinState(state: DolphinGameState) {
        // This is the only place currentState becomes non-null; BannerStateMapper turns the state
        // into the button's text and style.
        currentState = state
        binding.dolphinActionView.bind(BannerStateMapper.buildBanner(state))
    }

    private fun resetActionButton() {
        // Clearing currentState makes the next action click call loadDolphinState.
        currentState = null
        binding.dolphinActionView.bind(
            ActionButtonState(
                getString(R.string.start),
                BannerTone.PRIMARY,
                BannerStyle.SOLID
            )
        )
    }

    private fun bindGameData(gameData: GameDetailBean.Data) {
        // The cover and the small header icon both use game_icon.
        binding.coverImage.loadImage(gameData.game_icon, this, GameDetailActivity::class.java.name)
        binding.iconImage.loadImage(gameData.game_icon, this, GameDetailActivity::class.java.name)
        binding.descriptionText.text = gameData.cn_name
        binding.marqueeTitle.text = gameData.cn_name

        gameData.game_tags?.let { tags -> bindGameTags(gameData, tags) }

        bindScores(gameData)

        bindIntroduction(gameData.introduce_video, gameData.introduce_image, gameData.cn_name ?: "empty data")

        gameData.articles?.let { articles -> bindArticles(this, binding.viewFlipper, articles) }
        // Joins zone names with "、" between them and skips null names. For example, ["A", null,
        // "C"] gives "A、" + "" + "C" = "A、C", shown after the region label; an empty result hides
        // noticeText.
        gameData.zone_info?.let {
            var zoneInfoNames = ""
            for (i in 0 until it.size) {
                zoneInfoNames += it[i]?.name?.let { name -> if (i < it.size - 1) "$name、" else name } ?: ""
            }
            binding.noticeText.text =
                if (zoneInfoNames.isEmpty()) "" else ResourceStrings.getString(R.string.region) + zoneInfoNames
            binding.noticeText.setVisible(zoneInfoNames.isNotEmpty())
        }

    }

    private fun bindArticles(context: Context, viewFlipper: ViewFlipper, infoList: List<GameDetailBean.Data.Article>) {
        // The overlay is shown only when there are articles. removeAllViews lets a rebind replace
        // the items instead of appending to them.
        binding.overlayLayout.setVisible(infoList.isNotEmpty())
        viewFlipper.setInAnimation(context, R.anim.notice_in)
        viewFlipper.setOutAnimation(context, R.anim.notice_out)
        val size = infoList.size
        viewFlipper.removeAllViews()
        for (i in 0 until size) {
            val article = infoList[i]
            val itemView = (context as Activity).layoutInflater.inflate(R.layout.item_game_detail_notice, null)
            itemView.findViewById<TextView>(R.id.tv_notice_title)!!.text = article.title
            viewFlipper.addView(itemView)
            itemView.setOnClickListener { onArticleClick(article) }
        }
        // More than one article starts flipping and enables expanding to the full list; with one
        // or none, flipping stops and the expand control is hidden.
        if (size > 1) {
            viewFlipper.startFlipping()
            // Expand the flipper into the full article list
            binding.actionRelativeLayout.setOnClickListener {
                binding.footerLayout.setVisible(false)
                binding.listLayout.setVisible(true)
            }
        } else {
            viewFlipper.stopFlipping()
            binding.actionRelativeLayout.setVisible(false)
        }
        // The expanded list shows the same articles, with the same double-click guard and redirect
        // as the flipper items.
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        val recyclerView = binding.recyclerView
        val adapter = GameDetailNoticeAdapter()
        adapter.setNewInstance(infoList.toMutableList())
        adapter.setOnItemClickListener { quickAdapter, _, position ->
            if (!ClickUtils.isDoubleClick()) {
                val article = quickAdapter.data[position] as GameDetailBean.Data.Article
                PageRouter.jumpToRedirect(this, article.redirect_way, article.redirect_content)
            }
        }
        recyclerView.adapter = adapter
        // Collapse the article list back into the flipper
        binding.bottomLayout.setOnClickListener {
            binding.footerLayout.setVisible(true)
            binding.listLayout.setVisible(false)
        }
    }

    private fun onArticleClick(article: GameDetailBean.Data.Article) {
        // Ignores a second click caught by ClickUtils.isDoubleClick before redirecting.
        if (ClickUtils.isDoubleClick()) return
        PageRouter.jumpToRedirect(this, article.redirect_way, article.redirect_content)
    }

    private fun bindIntroduction(introduceVideo: String?, introduceImage: String?, name: String) {
        // When both are blank, only a log line is written and the views keep their layout
        // defaults; when both are present, the video is used.
        if (introduceVideo.isNullOrBlank() && introduceImage.isNullOrBlank()) {
            Logger.debug("setVideoImage 无视频和图片")
        } else {
            // The video path starts two io-thread streams: the first frame decides layout,
            // thumbnail and playback setup; the content length fills the size label.
            if (!introduceVideo.isNullOrBlank()) {
                binding.backgroundImage.visibility = View.GONE
                binding.qyVideoPlayer.visibility = View.VISIBLE
                val encrypt =
                    Observable.create { emitter: ObservableEmitter<Bitmap> ->
                        val bitmap = AppHelper.getVideoFrame(introduceVideo)
                        // A null frame completes without an item, so the player is never set up
                        // for that video.
                        bitmap?.let { emitter.onNext(it) }
                        emitter.onComplete()
                    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { bitmap ->
                                bitmap?.let { bmp ->
                                    Logger.debug("thumbImageImageView width: " + bmp.width + "       height: " + bmp.height)
                                    // Landscape or square frames, such as 1920x1080, use full
                                    // screen type at 254dp height; portrait frames use the default
                                    // type at 454dp.
                                    if (bmp.width >= bmp.height) {
                                        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL)
                                        val params = binding.qyVideoPlayer.layoutParams
                                        params.height = ViewUtils.dpToPx(this@GameDetailActivity, 254f)
                                        binding.qyVideoPlayer.layoutParams = params
                                    } else {
                                        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
                                        val params = binding.qyVideoPlayer.layoutParams
                                        params.height = ViewUtils.dpToPx(this@GameDetailActivity, 454f)
                                        binding.qyVideoPlayer.layoutParams = params
                                    }
                                    val imageView = ImageView(this@GameDetailActivity)
                                    imageView.setImageBitmap(bmp)
                                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                                    binding.qyVideoPlayer.setThumbImageView(imageView)
                                    binding.qyVideoPlayer.setUp(
                                        introduceVideo,
                                        false,
                                        "todo:video name"
                                    )
                                    // Playback starts automatically only on Wi-Fi; otherwise the
                                    // user starts it.
                                    if (CommonUtil.isWifiConnected(this@GameDetailActivity)) {
                                        binding.qyVideoPlayer.startPlayLogic()
                                    }
                                }
                            },
                            { ignoreError(it) })

                disposables.add(encrypt)

                val observerVideoImagesSize = Observable.create { emitter: ObservableEmitter<Int> ->
                    emitter.onNext(AppHelper.getUrlContentLength(introduceVideo))
                    emitter.onComplete()//必须调用完成
                }.map { size ->
                    val videoSize: String =
                        if (size >= 0) AppHelper.formatFileSize(size.toLong()) else ""
                    videoSize
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (it != null) {
                            binding.qyVideoPlayer.setSize(it)
                        }
                    }, { ignoreError(it) })
                disposables.add(observerVideoImagesSize)
            } else {
                binding.backgroundImage.visibility = View.VISIBLE
                binding.qyVideoPlayer.visibility = View.GONE
                binding.backgroundImage.loadImage(
                    introduceImage,
                    this,
                    GameDetailActivity::class.java.name
                )
            }
        }
    }

    /**
     * Error consumer for both streams; it does nothing, so a failure leaves the player as it was.
     */
    private fun ignoreError(throwable: Throwable?) = Unit

    private fun bindGameTags(gameData: GameDetailBean.Data, gameTags: List<GameDetailBean.Data.GameTag>) {
        // Zero tags hide the row, one tag shows only titleText, and two or more show the first
        // two; any further tags are not shown.
        when (gameData.game_tags?.size) {
            0 -> {
                ViewUtils.setViewsVisibleOrGone(false, binding.tagsLayout)
            }

            1 -> {
                ViewUtils.setViewsVisibleOrGone(true, binding.tagsLayout, binding.titleText)
                ViewUtils.setViewsVisibleOrGone(
                    false, binding.shapeTextView, binding.subtitleText
                )
                binding.titleText.text = gameTags[0]?.tag_name
            }

            else -> {
                ViewUtils.setViewsVisibleOrGone(
                    true,
                    binding.tagsLayout,
                    binding.titleText,
                    binding.shapeTextView,
                    binding.subtitleText
                )
                binding.titleText.text = gameData.game_tags?.get(0)?.tag_name
                binding.subtitleText.text = gameData.game_tags?.get(1)?.tag_name
            }
        }
    }

    private fun bindScores(gameData: GameDetailBean.Data) {
        // Counts scores that are not 0.0, and the row is hidden when none are. Otherwise the mean
        // is printed to one decimal. For example, qoo 8.0, official 0.0 and taptap 9.0 give a
        // count of 2 and (8 + 9) / 2 = "8.5".
        var isSocresNumber = 0
        if (gameData.qoo_score != 0.0) {
            isSocresNumber++
        }
        if (gameData.official_score != 0.0) {
            isSocresNumber++
        }
        if (gameData.taptap_score != 0.0) {
            isSocresNumber++
        }
        if (isSocresNumber == 0) {
            binding.infoLayout.setVisible(false)
        } else {
            binding.infoLayout.setVisible(true)
            binding.priceText.text = String.format(
                "%.1f",
                ((gameData.qoo_score?.toFloat() ?: 0f) + (gameData.taptap_score?.toFloat()
                    ?: 0f) + (gameData.official_score?.toFloat() ?: 0f)) / isSocresNumber
            )
        }
    }

}

/*
 * Shows a bottom sheet listing the games installed in the space, newest install first, with each
 * game's app, cache and data sizes and buttons to clear its cache or data. Snapshots from the
 * shared state manager's LiveData reach gamesObserver, which diffs the rendered items and redraws
 * the list. Size lookups and clear actions run on one background thread and hop back to the UI
 * thread to redraw. Sizes live in cacheSizes, which each row's bind reads. requestVersion and
 * attached keep late background work from touching the views after a newer load has started or
 * after dismissal.
 */
package mobi.dalbemex.dolphinspace.ui

import dolphin.telemetry.EventReporter
import android.text.SpannableString
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ColorHelper
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils as DisplayUtils
import app.dolphin.DolphinGameState
import app.dolphin.DolphinSpaceSnapshot
import app.download.StorageSnapshot
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import app.hook.DrataLorManager
import app.result.Result
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ItemDolphinGameManagementBinding
import mobi.welrano.accelerator.databinding.SheetDolphinGameManagementBinding
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey
import mobi.welrano.accelerator.dolphinspace.state.DolphinSpaceStateManager
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import com.lxj.xpopup.XPopup as PopupBuilder
import app.util.loadImage

class DolphinGameManagementPopup(
    private val activity: FragmentActivity,
) : BottomPopupView(activity) {
    /**
     * Each action carries the text used in its confirm dialog and toasts, and the stage name sent
     * to the event reporter when it fails.
     */
    private enum class ClearAction(
        val title: String,
        val logStage: String,
    ) {
        CLEAR_CACHE("清除缓存", "clear_cache"),
        CLEAR_DATA("清除游戏数据", "clear_data"),
    }

    /**
     * Set in onCreate and nulled in onDismiss. updateViews returns early while it is null, whereas
     * requiredBinding throws, so requiredBinding is used only inside onCreate.
     */
    private var binding: SheetDolphinGameManagementBinding? = null
    private val requiredBinding: SheetDolphinGameManagementBinding
        get() = requireNotNull(binding)
    private val repository by lazy { DolphinSpaceStateManager.getInstance() }
    /**
     * Each row's open button hands its game to showDeleteDialog on this object, and onDismiss
     * cancels it.
     */
    private val dataLoader = DolphinGameDeleteDialog()
    /**
     * True between onCreate and onDismiss; background callbacks check it on the UI thread before
     * touching views.
     */
    private var attached = false
    /**
     * The last rendered item list, compared with the next one to decide whether anything needs
     * redrawing; it is null until the first snapshot, so the first diff is made against null.
     */
    private var items: List<DolphinGameManagementItemSignature>? = null
    /**
     * Bumped by each size load and by onDismiss; a background load redraws only if the value it
     * captured still matches.
     */
    private var requestVersion = 0L
    /**
     * One daemon thread runs size queries and clear actions one at a time in submission order, so
     * a clear and a size load never overlap.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "dolphin-game-management").apply { isDaemon = true }
    }

    /**
     * Sizes by game key, written on the background thread and read by bind on the UI thread, hence
     * the concurrent map; a missing entry shows as the not-available string.
     */
    private val cacheSizes = ConcurrentHashMap<DolphinGameKey, StorageSnapshot>()
    private val adapter = GameListAdapter()
    private var games: List<DolphinGameState> = emptyList()
    private val gamesObserver =
        Observer<DolphinSpaceSnapshot> { state ->
            val installedGames =
                state.games.values.filter { it.installedInSpace }.sortedByDescending {
                    it.installedAtEpochMs
                }
            val nextItems =
                installedGames.map { state ->
                    DolphinGameRenderer.toItem(state)
                }
            val change = DolphinGameRenderer.diffChanges(items, nextItems)
            // games is updated even when nothing visible changed, so a later redraw after a size
            // load or a toast binds the latest states.
            games = installedGames
            if (!change.contentChanged) return@Observer
            items = nextItems
            // The popup is resized only when the diff reports a structural change; other content
            // changes just rebind the rows.
            updateViews(resizePopup = change.structureChanged)
            // Sizes are refetched for the whole installed list, but only when the diff says the
            // storage scope changed.
            if (change.storageScopeChanged) loadSizesAsync(installedGames)
        }

    override fun getImplLayoutId(): Int = R.layout.sheet_dolphin_game_management

    /**
     * Caps the sheet at 86% of screen height; a 2000 px screen gives 1720 px.
     */
    override fun getMaxHeight(): Int = (DisplayUtils.getScreenHeight(activity) * 0.86f).toInt()

    override fun onCreate() {
        super.onCreate()
        attached = true
        binding = SheetDolphinGameManagementBinding.bind(popupImplView)
        requiredBinding.closeIcon.setOnClickListener { dismiss() }
        val gameList = requiredBinding.gameList
        gameList.layoutManager = LinearLayoutManager(activity)
        gameList.adapter = adapter
        // 移除 item 动画。
        gameList.itemAnimator = null
        // Observed with the activity as lifecycle owner, so LiveData delivers the current snapshot
        // once the activity is active, and that produces the first render.
        repository.state.observe(activity, gamesObserver)
    }

    override fun onDismiss() {
        attached = false
        // Invalidates any size load still in flight so that its completion does not redraw.
        requestVersion += 1L
        repository.state.removeObserver(gamesObserver)
        dataLoader.cancel()
        binding = null
        // shutdownNow interrupts the running task and drops the queued ones.
        executor.shutdownNow()
        super.onDismiss()
    }

    private fun loadSizesAsync(games: List<DolphinGameState>) {
        // Every size load takes a new version, and onDismiss() bumps it too, so a slower earlier query or
        // one that finishes after detach cannot redraw with stale sizes.
        val version = ++requestVersion
        executor.execute {
            // Games are queried in turn. A success stores the snapshot, and a failure removes any
            // old entry so that row falls back to not-available.
            games.forEach { state ->
                when (val result = DrataLorManager.getInstance().gameService.getStorageUsage(state.definition.key.packageName)) {
                    is Result.InstallSuccess -> cacheSizes[state.definition.key] = result.value
                    is Result.Failure -> cacheSizes.remove(state.definition.key)
                }
            }
            // The version check runs on the UI thread, where onDismiss also bumps requestVersion,
            // so the two cannot race.
            activity.runOnUiThread {
                if (attached && version == requestVersion) updateViews(resizePopup = false)
            }
        }
    }

    private fun updateViews(resizePopup: Boolean) {
        val currentBinding = binding ?: return
        // With no games the empty-state container is shown instead of the list; either way every
        // row is rebound.
        val hasGames = games.isNotEmpty()
        currentBinding.contentContainer.visibility = if (hasGames) View.GONE else View.VISIBLE
        currentBinding.gameList.visibility = if (hasGames) View.VISIBLE else View.GONE
        adapter.submitGames(games)
        // Resets the content height to wrap content and reapplies the popup size limits, so the
        // sheet grows or shrinks with the row count up to getMaxHeight.
        if (resizePopup) {
            val content = popupContentView as ViewGroup
            content.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            content.requestLayout()
            DisplayUtils.applyPopupSize(
                content,
                maxWidth,
                maxHeight,
                popupWidth,
                popupHeight,
                null,
            )
        }
    }

    private inner class GameListAdapter : RecyclerView.Adapter<GameViewHolder>() {
        private var games: List<DolphinGameState> = emptyList()

        /**
         * Replaces the list and rebinds every row with no diffing, so a size change for one game
         * redraws all rows.
         */
        fun submitGames(games: List<DolphinGameState>) {
            this.games = games
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = games.size

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): GameViewHolder =
            GameViewHolder(
                ItemDolphinGameManagementBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                ),
            )

        override fun onBindViewHolder(
            holder: GameViewHolder,
            position: Int,
        ) {
            holder.bind(games[position])
            val params = holder.itemView.layoutParams as? RecyclerView.LayoutParams ?: return
            // Puts an 8 dp gap between rows but none after the last; with three rows, positions 0
            // and 1 get toDp(8) and position 2 gets 0.
            val bottomMargin = if (position < games.lastIndex) toDp(8) else 0
            // The layout params are reassigned only when the margin differs, which avoids a
            // needless layout request on rebinding.
            if (params.bottomMargin != bottomMargin) {
                params.bottomMargin = bottomMargin
                holder.itemView.layoutParams = params
            }
        }
    }

    private inner class GameViewHolder(
        private val binding: ItemDolphinGameManagementBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(state: DolphinGameState) {
            val cacheSize = cacheSizes[state.definition.key]
            val naString = activity.getString(R.string.dolphin_manage_value_na)
            binding.gameIcon.loadImage(state.definition.iconUrl)
            binding.gameName.text = state.definition.name
            binding.appSize.text = cacheSize?.let {
                Formatter.formatFileSize(activity, it.appBytes)
            } ?: naString
            binding.cacheSize.text = cacheSize?.let {
                Formatter.formatFileSize(activity, it.cacheBytes)
            } ?: naString
            binding.dataSize.text = cacheSize?.let {
                Formatter.formatFileSize(activity, it.dataBytes)
            } ?: naString
            binding.openButton.setOnClickListener {
                dataLoader.showDeleteDialog(activity, state)
            }

            // This is true only when a size is known and the cache is exactly 0 bytes; with no
            // entry, null is not equal to 0, so the button stays enabled.
            val cacheEmpty = cacheSize?.cacheBytes == 0L
            binding.clearCacheButton.isEnabled = !cacheEmpty
            binding.clearCacheButton.setText(
                if (cacheEmpty) {
                    R.string.dolphin_manage_already_cleared
                } else {
                    R.string.dolphin_manage_clear_cache
                },
            )
            binding.clearCacheButton.setOnClickListener {
                confirmAction(state, ClearAction.CLEAR_CACHE)
            }

            // The data button follows the same rule: it is disabled only for a known size of
            // exactly 0 data bytes.
            val dataEmpty = cacheSize?.dataBytes == 0L
            binding.clearDataButton.isEnabled = !dataEmpty
            binding.clearDataButton.setText(
                if (dataEmpty) {
                    R.string.dolphin_manage_already_cleared
                } else {
                    R.string.dolphin_manage_clear_data
                },
            )
            binding.clearDataButton.setOnClickListener {
                confirmAction(state, ClearAction.CLEAR_DATA)
            }
        }
    }

    private fun confirmAction(
        state: DolphinGameState,
        action: ClearAction,
    ) {
        // The clear runs only from the confirm callback. The tag joins the action name and game
        // id, such as dolphin_manage_CLEAR_CACHE_ followed by the game id.
        CommonDialog.showDialog(
            CommonDialog(
                titleString = action.title,
                message =
                    SpannableString(
                        "确认${action.title}“${state.definition.name}”？",
                    ),
                btnConfirmString = "确认",
                btnDisableString = "取消",
                confirmCallback = View.OnClickListener { executeAction(state, action) },
                activity = activity,
            ),
            tag = "dolphin_manage_${action.name}_${state.definition.key.gameId}",
            activity = activity,
        )
    }

    private fun executeAction(
        state: DolphinGameState,
        action: ClearAction,
    ) {
        executor.execute {
            val service = DrataLorManager.getInstance().gameService
            val packageName = state.definition.key.packageName
            // Falls back to the state's running flag when the install query fails.
            val installed =
                when (val result = service.isInstalled(packageName)) {
                    is Result.InstallSuccess -> result.value
                    is Result.Failure -> state.running
                }
            // stopOrClear receives that flag with the stop and clear lambdas; the clear lambda
            // picks the service call by action.
            val result =
                DolphinGameRenderer.stopOrClear(
                    running = installed,
                    stopGame = { service.stopApp(packageName) },
                    clearGame = {
                        when (action) {
                            ClearAction.CLEAR_CACHE -> service.clearCache2(packageName)
                            ClearAction.CLEAR_DATA -> service.clearData2(packageName)
                        }
                    },
                )
            when (result) {
                is Result.InstallSuccess -> {
                    // After a successful clear, only this game's size is re-read, so its row
                    // reflects the freed bytes when showToast redraws.
                    when (
                        val size =
                            service.getStorageUsage(
                                state.definition.key.packageName,
                            )
                    ) {
                        is Result.InstallSuccess -> cacheSizes[state.definition.key] = size.value
                        is Result.Failure -> cacheSizes.remove(state.definition.key)
                    }
                    showToast("${action.title}成功")
                }

                is Result.Failure -> {
                    // Failures are reported with the action's stage. The diagnostic message falls
                    // back to the plain message when it is blank.
                    EventReporter.logStage(
                        operation = "game_management",
                        stage = action.logStage,
                        result = "failure",
                        context =
                            mapOf(
                                "game_id" to state.definition.key.gameId,
                                "package_name" to state.definition.key.packageName,
                                "diagnostic_message" to
                                    result.error.diagnosticMessage.ifBlank { result.error.message },
                                "provider_code" to result.error.providerCode,
                            ),
                        errorCode = result.error.code.name,
                    )
                    showToast(activity.getString(R.string.dolphin_manage_action_failed))
                }
            }
        }
    }

    private fun showToast(message: String) {
        // Runs on the UI thread and is skipped once dismissed. It also redraws the rows, since
        // executeAction may have changed cacheSizes.
        activity.runOnUiThread {
            if (!attached) return@runOnUiThread
            ToastUtils
                .showShort(message)
            updateViews(resizePopup = false)
        }
    }

    /**
     * Converts dp to pixels by truncation; 8 dp at density 2.75 gives 22 px.
     */
    private fun toDp(value: Int): Int =
        (value * resources.displayMetrics.density).toInt()

    companion object {
        // Builds and shows the popup with a white navigation bar, dismissable by back press or an
        // outside touch, and returns it.
        fun create(activity: FragmentActivity): DolphinGameManagementPopup =
            DolphinGameManagementPopup(activity).also { popup ->
                PopupBuilder.Builder(activity)
                    .navigationBarColor(ColorHelper.getColor(R.color.white))
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(true)
                    .asCustom(popup)
                    .show()
            }
    }
}

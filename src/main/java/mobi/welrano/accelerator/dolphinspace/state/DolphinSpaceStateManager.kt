package mobi.welrano.accelerator.dolphinspace.state

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.dolphin.AccelerationState
import app.dolphin.DolphinGameDefinition
import app.dolphin.DolphinGameState
import app.dolphin.DolphinSpaceSnapshot
import app.download.DrataLorGameLocalFacts
import app.download.DrataLorGamePackageRules
import app.download.DrataLorLaunchRequest
import app.download.GameInstallDecider
import app.download.TaskSnapshot
import app.hook.DrataLorManager
import app.result.ErrorScope
import app.result.Result
import app.result.ResultFactory
import app.util.ToastHelper
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey
import mobi.welrano.accelerator.model.GameListBean

/**
 * The one state of the virtual space: every catalog game with its install task, install flags,
 * zone and acceleration/launch state, the home order and the certificate prompt. Every change
 * publishes a new DolphinSpaceSnapshot on stateLiveData. Launching a game goes through here:
 * markStarting moves it to LAUNCHING, launchGame starts it in the space and records Launched or
 * LaunchFailed through the acceleration reducer.
 */
class DolphinSpaceStateManager internal constructor(
    private val launcher: (DolphinGameKey) -> Result<*> = { key ->
        DrataLorManager.getInstance().gameService.launchApp(DrataLorLaunchRequest(key.packageName))
    },
    private val launchExecutor: Executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "dolphin-space-launch").apply { isDaemon = true }
    },
) {
    private val lock = Any()
    private var snapshot = DolphinSpaceSnapshot()
    private val mutableState = MutableLiveData(snapshot)
    private val mutablePrompt = MutableLiveData<DolphinCertificateLaunchPrompt?>(null)
    private val launchGenerations = HashMap<DolphinGameKey, Long>()
    private var acceleratedKey: DolphinGameKey? = null
    private var startingKey: DolphinGameKey? = null

    val stateLiveData: LiveData<DolphinSpaceSnapshot> = mutableState

    val state: LiveData<DolphinSpaceSnapshot>
        get() = stateLiveData

    val promptLiveData: LiveData<DolphinCertificateLaunchPrompt?> = mutablePrompt

    /** The keys shown on the home list, in order. */
    val visibleKeys: List<DolphinGameKey>
        get() = synchronized(lock) { snapshot.homeOrder }

    fun currentSnapshot(): DolphinSpaceSnapshot = synchronized(lock) { snapshot }

    fun getGameState(key: DolphinGameKey): DolphinGameState? = synchronized(lock) { snapshot.games[key] }

    fun game(key: DolphinGameKey): DolphinGameState? = getGameState(key)

    /**
     * Replaces the catalog. A game already known keeps its task, flags and run state under the new
     * definition; games no longer in the catalog leave unless they are installed in the space.
     */
    fun setDefinitions(definitions: List<DolphinGameDefinition>) = mutate { current ->
        val games = LinkedHashMap<DolphinGameKey, DolphinGameState>()
        definitions.forEach { definition ->
            val previous = current.games[definition.key]
            games[definition.key] = recalculate(previous?.copy(definition = definition) ?: DolphinGameState(definition))
        }
        current.games.forEach { (key, state) -> if (key !in games && state.installedInSpace) games[key] = state }
        current.copy(
            games = games,
            catalogOrder = definitions.map { it.key },
            homeOrder = current.homeOrder.filter { it in games },
        )
    }

    fun setHomeKeys(keys: List<DolphinGameKey>) = mutate { current ->
        current.copy(homeOrder = keys.distinct().filter { it in current.games }, homeListReady = true)
    }

    /** Home list of one refresh; import candidates are games whose package the device already has. */
    fun setHomeGamesTransient(homeKeys: List<DolphinGameKey>, importCandidateKeys: Set<DolphinGameKey>) = mutate { current ->
        val games = current.games.mapValues { (key, state) ->
            if (key in importCandidateKeys && !state.hostPackageAvailable) recalculate(state.copy(hostPackageAvailable = true)) else state
        }
        current.copy(games = games, homeOrder = homeKeys.distinct().filter { it in games }, homeListReady = true)
    }

    fun setCatalog(count: Int, previewIconUrls: List<String>) = mutate { current ->
        current.copy(catalogCount = count, catalogPreviewIconUrls = previewIconUrls)
    }

    fun setGameTask(key: DolphinGameKey, task: TaskSnapshot) = changeGame(key) { it.copy(task = task) }

    fun updateInstallFlags(key: DolphinGameKey, installedInSpace: Boolean, hostPackageAvailable: Boolean, updateAvailable: Boolean) =
        changeGame(key) { state ->
            state.copy(
                installedInSpace = installedInSpace,
                hostPackageAvailable = hostPackageAvailable,
                updateAvailable = updateAvailable,
                installedAtEpochMs = when {
                    !installedInSpace -> 0L
                    state.installedAtEpochMs > 0L -> state.installedAtEpochMs
                    else -> System.currentTimeMillis()
                },
            )
        }

    /** A game just installed moves to the front of the home list, which then scrolls to the top. */
    fun removeFromHome(key: DolphinGameKey) = mutate { current ->
        if (key !in current.games) return@mutate null
        current.copy(homeOrder = DolphinKeyListEditor.removeKey(current.homeOrder, key), pendingScrollToTop = true)
    }

    /** After a delete: the game is no longer installed and its task and run state are cleared. */
    fun markImported(key: DolphinGameKey) {
        val now = System.currentTimeMillis()
        mutate { current -> markGameUninstalled(current, key, now, ::recalculate) }
        clearAcceleratedIf(key)
    }

    fun removeFromState(key: DolphinGameKey) = markImported(key)

    /** Clears the pending scroll; true when one was pending. */
    fun persistState(): Boolean {
        var hadPending = false
        mutate { current ->
            hadPending = current.pendingScrollToTop
            if (hadPending) current.copy(pendingScrollToTop = false) else null
        }
        return hadPending
    }

    /** The zone picked for the game (the game as the zone picker hands it back). */
    fun setGameZone(key: DolphinGameKey, game: GameListBean.Game) =
        changeGame(key) { state -> state.copy(selectedZoneInfo = game.selectZoneInfo ?: state.selectedZoneInfo) }

    /** The acceleration page chose this game (and zone) as its target. */
    fun updateGame(key: DolphinGameKey, game: GameListBean.Game) {
        synchronized(lock) { acceleratedKey = snapshot.games.keys.firstOrNull { it == key } ?: acceleratedKey }
        changeGame(key) { state -> state.copy(selectedZoneInfo = game.selectZoneInfo ?: state.selectedZoneInfo) }
    }

    fun reportEnvironmentError(key: DolphinGameKey, code: String, message: String) =
        changeGame(key) { reduce(it, DolphinAccelerationEvent.EnvironmentRejected(code, message)) }

    fun stopAcceleration(key: DolphinGameKey) {
        changeGame(key) { reduce(it, DolphinAccelerationEvent.Idle) }
        clearAcceleratedIf(key)
    }

    fun stopAccelerating(key: DolphinGameKey) = stopAcceleration(key)

    /** Acceleration is switched off for the space: the game starts at once, without it. */
    fun skipAcceleration(key: DolphinGameKey) {
        markStarting(key)
        launchGame(key)
    }

    /** The game is about to be accelerated and started; a new launch generation begins. */
    fun markStarting(key: DolphinGameKey) {
        synchronized(lock) {
            launchGenerations[key] = (launchGenerations[key] ?: 0L) + 1L
            startingKey = key
            acceleratedKey = key
        }
        changeGame(key) { reduce(it, DolphinAccelerationEvent.Launching) }
    }

    fun isStartingGame(): Boolean = synchronized(lock) {
        val key = startingKey ?: return false
        snapshot.games[key]?.accelerationState == AccelerationState.LAUNCHING
    }

    /**
     * Starts the game in the space. Only a game in LAUNCHING starts; the answer is recorded as
     * Launched or LaunchFailed unless a newer launch of the same game began meanwhile.
     */
    fun launchGame(key: DolphinGameKey): Boolean {
        val generation = synchronized(lock) {
            if (snapshot.games[key]?.accelerationState != AccelerationState.LAUNCHING) return false
            launchGenerations[key] ?: 0L
        }
        launchExecutor.execute {
            val result = runCatching { launcher(key) }.getOrElse { error -> ResultFactory.fromThrowable(error, ErrorScope.LAUNCH) }
            val event = when (result) {
                is Result.Success<*> -> DolphinAccelerationEvent.Launched
                is Result.Failure -> DolphinAccelerationEvent.LaunchFailed(result.error.providerCode ?: result.error.code.name, result.error.message)
            }
            synchronized(lock) {
                if (launchGenerations[key] != generation) return@execute
                if (startingKey == key) startingKey = null
            }
            changeGame(key) { reduce(it, event) }
            // The state keeps the failure; the user is told why the game did not start.
            if (event is DolphinAccelerationEvent.LaunchFailed) ToastHelper.showShortToast(event.message)
        }
        return true
    }

    /** Starts the accelerated game again; false when there is none or it is not in the space. */
    fun relaunchAcceleratedGame(): Boolean {
        val key = synchronized(lock) { acceleratedKey?.takeIf { snapshot.games[it]?.installedInSpace == true } } ?: return false
        markStarting(key)
        return launchGame(key)
    }

    /** Leaves a launch that waits for nothing: a LAUNCHING game that is not being started goes back to ACCELERATED. */
    fun refreshAcceleration() = mutate { current ->
        val starting = startingKey
        var changed = false
        val games = current.games.mapValues { (key, state) ->
            if (state.accelerationState == AccelerationState.LAUNCHING && key != starting) {
                changed = true
                reduce(state, DolphinAccelerationEvent.AlreadyAccelerated)
            } else state
        }
        if (changed) current.copy(games = games) else null
    }

    /** The user's answer to a certificate prompt: retry starts the same launch again, else it ends. */
    fun confirmPrompt(prompt: DolphinCertificateLaunchPrompt, retry: Boolean) {
        val current = synchronized(lock) {
            isLaunchPromptCurrent(prompt, prompt.key, launchGenerations[prompt.key] ?: 0L, snapshot.games[prompt.key])
        }
        mutablePrompt.postValue(null)
        if (!current) return
        if (retry) {
            launchGame(prompt.key)
        } else {
            synchronized(lock) { if (startingKey == prompt.key) startingKey = null }
            changeGame(prompt.key) { it.resetToIdle() }
        }
    }

    fun showPrompt(prompt: DolphinCertificateLaunchPrompt) = mutablePrompt.postValue(prompt)

    private fun clearAcceleratedIf(key: DolphinGameKey) = synchronized(lock) {
        if (acceleratedKey == key) acceleratedKey = null
        if (startingKey == key) startingKey = null
    }

    private fun changeGame(key: DolphinGameKey, change: (DolphinGameState) -> DolphinGameState) = mutate { current ->
        val state = current.games[key] ?: return@mutate null
        val updated = recalculate(change(state)).copy(updatedAtEpochMs = System.currentTimeMillis())
        current.copy(games = current.games + (key to updated))
    }

    /** Applies a change under the lock and publishes it; a change that returns null publishes nothing. */
    private fun mutate(change: (DolphinSpaceSnapshot) -> DolphinSpaceSnapshot?) {
        val next = synchronized(lock) {
            val changed = change(snapshot) ?: return
            snapshot = changed
            changed
        }
        mutableState.postValue(next)
    }

    companion object {
        @Volatile
        private var current: DolphinSpaceStateManager? = null

        @JvmStatic
        fun getInstance(): DolphinSpaceStateManager = current ?: synchronized(this) {
            current ?: DolphinSpaceStateManager().also { current = it }
        }

        /** The primary action follows the task, the install flags and what the catalog allows. */
        internal fun recalculate(state: DolphinGameState): DolphinGameState {
            val definition = state.definition
            val action = GameInstallDecider.decideAction(
                DrataLorGamePackageRules(
                    allowImport = definition.allowImport,
                    allowDownload = definition.allowDownload,
                    allowUpdate = definition.allowUpdate,
                ),
                DrataLorGameLocalFacts(
                    installedInDrataLor = state.installedInSpace,
                    hostPackageAvailable = state.hostPackageAvailable,
                    updateAvailable = state.updateAvailable,
                ),
                state.task,
            )
            return if (action == state.primaryAction) state else state.copy(primaryAction = action)
        }
    }
}

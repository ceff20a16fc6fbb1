package app.util

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import app.event.RefreshGameItemEvent
import app.event.postEvent
import app.storage.KeyValueStore
import app.storage2.Logger
import app.util2.XapkInstaller
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import mobi.welrano.accelerator.broadcastreceiver.AppStatusBroadcastReceiver
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.model.GamePackage
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The games of the accelerate list: the server's games whose package is installed on this device,
 * the games being downloaded, and the games that run without being installed (PROXY_GAME). Screens
 * that show server game lists pass them through [checkGamesExist] so each row carries this
 * device's state (installed, downloading, accelerating).
 */
class GameManager private constructor() {

    /** Games of the accelerate list by game id, in list order. */
    val allGameMap: MutableMap<Int, GameListBean.Game> = java.util.Collections.synchronizedMap(LinkedHashMap())

    /** Games with a download task, downloading or downloaded and not yet installed. */
    private val downloadList = CopyOnWriteArrayList<GameListBean.Game>()

    /** Installed package of each game id known to be on this device. */
    private val installedPackages = java.util.concurrent.ConcurrentHashMap<Int, String>()

    /** Server package lists of each game id, kept to match packages installed later. */
    private val gamePackages = java.util.concurrent.ConcurrentHashMap<Int, List<String>>()

    /** Set once the accelerate list and everything it shows has loaded. */
    @Volatile
    var isDataReady = false

    /** Set once [init] has built the accelerate list; cleared to rebuild it. */
    @Volatile
    var isGameListInitialized = false

    /**
     * Builds the accelerate list: asks the server which packages belong to which game, matches
     * them with the packages installed here, loads the details of those games and of the games
     * saved with [saveNotInstallGame]. [callback] gets false when the package list can't be had.
     */
    fun init(context: Context, callback: (Boolean) -> Unit) {
        AccelManager.requestGamePackages { packages ->
            if (packages == null) {
                callback(false)
                return@requestGamePackages
            }
            matchInstalled(context.packageManager, packages)
            val ids = LinkedHashSet<Int>(installedPackages.keys)
            ids.addAll(getNotInstallGameIds())
            downloadList.forEach { it.game_id?.let(ids::add) }
            if (ids.isEmpty()) {
                synchronized(allGameMap) { allGameMap.clear() }
                isGameListInitialized = true
                callback(true)
                return@requestGamePackages
            }
            AccelManager.getGameDetailByGameId(ids.joinToString(",")) { details ->
                processGames(details ?: emptyList()) { games ->
                    val previous = HashMap(allGameMap)
                    synchronized(allGameMap) {
                        allGameMap.clear()
                        games.forEach { game ->
                            val id = game.game_id ?: return@forEach
                            val old = previous[id]
                            if (old != null) {
                                old.updateInfo(game)
                                allGameMap[id] = old
                            } else {
                                allGameMap[id] = game
                            }
                        }
                    }
                    isGameListInitialized = true
                    callback(true)
                }
            }
        }
    }

    private fun matchInstalled(pm: PackageManager, packages: List<GamePackage>) {
        installedPackages.clear()
        packages.forEach { pkg ->
            val id = pkg.game_id ?: return@forEach
            val names = ArrayList<String>()
            pkg.package_name?.let(names::add)
            pkg.other_package_name_list?.let(names::addAll)
            gamePackages[id] = names
            names.firstOrNull { isInstalled(pm, it) }?.let { installedPackages[id] = it }
        }
    }

    private fun isInstalled(pm: PackageManager, packageName: String): Boolean = try {
        pm.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    private fun installedVersionCode(packageName: String?): Long? {
        packageName ?: return null
        return try {
            val info = Utils.getApp().packageManager.getPackageInfo(packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Fills in this device's state on server games: the installed package, whether the game can
     * start, whether the server has a newer version than the installed one, and the zone chosen.
     */
    fun processGames(games: List<GameListBean.Game?>, callback: (ArrayList<GameListBean.Game>) -> Unit) {
        val result = ArrayList<GameListBean.Game>()
        games.forEach { game ->
            game ?: return@forEach
            val pkg = game.game_id?.let { installedPackages[it] }
            if (pkg != null) {
                game.local_pkg_name = pkg
                game.canStart = true
                val installed = installedVersionCode(pkg)
                val latest = game.game_version_code
                game.update = installed != null && latest != null && latest > installed
                // A state read before (the logged answer) is derived again for an installed game.
                game.gameDownloadState = 0
            }
            // The zone to accelerate: a game's only zone, or the one the user chose last.
            game.handleGameDefaultZoneInfo()
            result.add(game)
        }
        callback(result)
    }

    /**
     * Puts this device's state on the games of a server list: a game of the accelerate list or
     * of the downloads is replaced by that instance when [useCached] is set, else its state is
     * copied onto the listed game.
     */
    fun checkGamesExist(
        games: List<GameListBean.Game?>?,
        useCached: Boolean = false,
        callback: (ArrayList<GameListBean.Game>) -> Unit
    ) {
        processGames(games ?: emptyList()) { list ->
            val result = ArrayList<GameListBean.Game>(list.size)
            list.forEach { game ->
                val cached = getGameById(game.game_id)
                if (cached == null) {
                    result.add(game)
                } else if (useCached) {
                    result.add(cached)
                } else {
                    copyState(cached, game)
                    result.add(game)
                }
            }
            callback(result)
        }
    }

    private fun copyState(from: GameListBean.Game, to: GameListBean.Game) {
        to.local_pkg_name = from.local_pkg_name
        to.canStart = from.canStart
        to.update = from.update
        to.gameDownloadState = from.gameDownloadState
        to.gameAccState = from.gameAccState
        to.downloadProgress = from.downloadProgress
        to.downloadSpeed = from.downloadSpeed
        to.downloadTaskId = from.downloadTaskId
        to.downloadDetail = from.downloadDetail
        to.selectZoneInfo = from.selectZoneInfo
    }

    fun getGameById(gameId: Int?): GameListBean.Game? {
        gameId ?: return null
        return allGameMap[gameId] ?: downloadList.firstOrNull { it.game_id == gameId }
    }

    fun findGameByTaskId(taskId: Long, callback: (GameListBean.Game?) -> Unit) {
        val game = downloadList.firstOrNull { it.downloadTaskId == taskId }
            ?: synchronized(allGameMap) { allGameMap.values.firstOrNull { it.downloadTaskId == taskId } }
        callback(game)
    }

    /**
     * A game opened from elsewhere (detail page, deep link) joins the list with its info; a game
     * the list has keeps this device's state (installed package, download, acceleration).
     */
    fun addToList(game: GameListBean.Game) {
        val id = game.game_id ?: return
        val cached = allGameMap[id]
        if (cached != null) {
            if (cached !== game) {
                copyState(cached, game)
                cached.updateInfo(game)
            }
        } else {
            allGameMap[id] = game
        }
    }

    /** A download has started: the game is tracked by its task id and shown on the list. */
    fun addDownloadGame(game: GameListBean.Game) {
        updateGameInDownloadList(game)
        game.game_id?.let { allGameMap[it] = game }
        postEvent(RefreshGameItemEvent(game))
    }

    fun updateGameInDownloadList(game: GameListBean.Game) {
        val index = downloadList.indexOfFirst { it.game_id == game.game_id }
        if (index >= 0) downloadList[index] = game else downloadList.add(game)
        val id = game.game_id ?: return
        val cached = allGameMap[id]
        if (cached != null && cached !== game) copyState(game, cached)
    }

    fun removeGameFromDownloadList(game: GameListBean.Game) {
        downloadList.removeAll { it.game_id == game.game_id }
    }

    /**
     * Copies [game]'s state onto every instance of it that the lists hold; [callback] gets the
     * instance of the accelerate list (null when the game is not on it). With [notify] the rows
     * showing it are refreshed.
     */
    fun updateGameInAllList(game: GameListBean.Game, notify: Boolean = false, callback: ((GameListBean.Game?) -> Unit)? = null) {
        val id = game.game_id
        val cached = id?.let { allGameMap[it] }
        if (cached != null && cached !== game) copyState(game, cached)
        downloadList.forEach { if (it.game_id == id && it !== game) copyState(game, it) }
        if (notify) postEvent(RefreshGameItemEvent(cached ?: game))
        callback?.invoke(cached)
    }

    /** Stores [game] as the list's instance and refreshes its rows. */
    fun updateGame(game: GameListBean.Game) {
        val id = game.game_id ?: return
        allGameMap[id] = game
        postEvent(RefreshGameItemEvent(game))
    }

    /** Re-shows a game whose tools or update info changed. */
    fun refreshGame(game: GameListBean.Game) {
        val id = game.game_id
        if (id != null && allGameMap.containsKey(id)) allGameMap[id] = game
        postEvent(RefreshGameItemEvent(game))
    }

    /** A zone was chosen for [game]: the list's instance keeps it too. */
    fun updateRecord(game: GameListBean.Game) {
        val cached = game.game_id?.let { allGameMap[it] } ?: return
        if (cached !== game) cached.selectZoneInfo = game.selectZoneInfo
    }

    /** A game that runs without installing stays on the list across starts. */
    fun saveNotInstallGame(game: GameListBean.Game) {
        val id = game.game_id ?: return
        val ids = getNotInstallGameIds()
        if (!ids.contains(id)) {
            ids.add(id)
            KeyValueStore.put(KEY_NOT_INSTALL_GAMES, ids)
        }
    }

    private fun getNotInstallGameIds(): ArrayList<Int> =
        KeyValueStore.getOrDefault(KEY_NOT_INSTALL_GAMES, ArrayList<Int>())

    /** Installs the downloaded package of [game]. */
    fun installGame(game: GameListBean.Game) {
        val path = AccelManager.getGameDownloadFilePath(game)
        if (path == null || !File(path).exists()) {
            Logger.info("GameManager-->installGame: no file for ${game.game_id}")
            game.resetDownloadState()
            updateGameInAllList(game, true)
            return
        }
        game.gameDownloadState = 7
        updateGameInAllList(game, true)
        // The app's installer takes .apk, .apks and .xapk files (through its own file provider).
        XapkInstaller.installApk(ActivityUtils.getTopActivity(), path, game.app_name, InstallLog(game), null)
    }

    /**
     * A failed install leaves the package downloaded (the row offers to install it again); a file
     * gone missing leaves the game to be downloaded again.
     */
    private class InstallLog(private val game: GameListBean.Game) : XapkInstaller.InstallCallback {
        private val gameId = game.game_id
        override fun onInstalling() = Logger.info("GameManager-->installGame: installing $gameId")
        override fun onProgress(i: Int) {}
        override fun onResult(notEnoughSpace: Boolean, lastSpaceCheck: Long) {
            Logger.info("GameManager-->installGame: failed $gameId notEnoughSpace=$notEnoughSpace")
            game.gameDownloadState = 5
            instance.updateGameInAllList(game, true)
        }
        override fun onApkPath(str: String?) {}
        override fun onExtracted() {}
        override fun onFailure() {
            Logger.info("GameManager-->installGame: no file for $gameId")
            game.resetDownloadState()
            instance.updateGameInAllList(game, true)
        }
        override fun onStart() {}
        override fun onSuccess() = Logger.info("GameManager-->installGame: installed $gameId")
    }

    /** A package was installed: the game it belongs to can start now. */
    fun notifyPackageAdded(packageName: String) {
        val id = gamePackages.entries.firstOrNull { it.value.contains(packageName) }?.key
            ?: downloadList.firstOrNull { it.local_pkg_name == packageName }?.game_id
            ?: return
        installedPackages[id] = packageName
        val game = getGameById(id)
        if (game == null) {
            // A game not on the list yet joins it with its details, as at the list's start.
            AccelManager.getGameDetailByGameId(id.toString()) { details ->
                processGames(details ?: emptyList()) { games -> games.firstOrNull()?.let { updateGame(it) } }
            }
            return
        }
        game.local_pkg_name = packageName
        game.canStart = true
        game.update = false
        game.resetDownloadState()
        removeGameFromDownloadList(game)
        allGameMap[id] = game
        postEvent(RefreshGameItemEvent(game))
    }

    /** A package was removed: its game leaves the list unless it is downloading or accelerating. */
    fun removePackage(packageName: String) {
        val id = installedPackages.entries.firstOrNull { it.value == packageName }?.key ?: return
        installedPackages.remove(id)
        val game = allGameMap[id] ?: return
        game.canStart = false
        game.resetDownloadState()
        if (!game.isCanExistInAcc()) allGameMap.remove(id)
        postEvent(RefreshGameItemEvent(game))
    }

    companion object {
        private const val KEY_NOT_INSTALL_GAMES = "KeyNotInstallGames"

        @JvmField
        val instance = GameManager()

        @JvmStatic
        fun getInstance(): GameManager = instance

        private var receiver: AppStatusBroadcastReceiver? = null

        /** Starts listening for installed and removed packages. */
        @JvmStatic
        fun registerReceiver(context: Context) {
            if (receiver != null) return
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_PACKAGE_ADDED)
                addAction(Intent.ACTION_PACKAGE_REMOVED)
                addAction(Intent.ACTION_PACKAGE_REPLACED)
                addDataScheme("package")
            }
            val r = AppStatusBroadcastReceiver()
            context.registerReceiver(r, filter)
            receiver = r
        }

        @JvmStatic
        fun unregisterReceiver2(context: Context) {
            val r = receiver ?: return
            receiver = null
            try {
                context.unregisterReceiver(r)
            } catch (e: IllegalArgumentException) {
                Logger.info("GameManager-->unregisterReceiver2: not registered")
            }
        }
    }
}

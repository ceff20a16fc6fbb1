package app.hook

import android.app.Application
import android.os.Binder
import android.os.Parcel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * The space's stores under its system folder: the users in user.conf (kept across a reload, the
 * negative ids kept but never listed, all listed while another thread adds some) and the
 * per-package patch profiles (a bad package key or a damaged file costs no other entry).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SpaceConfigStoresTest {
    private lateinit var root: File

    @Before
    fun setUp() {
        root = File(RuntimeEnvironment.getApplication().cacheDir, "space")
        PathResolver.init(root)
    }

    @After
    fun tearDown() {
        root.deleteRecursively()
    }

    @Test
    fun usersSurviveAReloadAndNegativeIdsStayUnlisted() {
        val store = UserConfStore()
        store.getOrCreate(0)
        store.createRecord(-1)
        assertTrue(File(root, "system/user.conf").isFile)

        val reloaded = UserConfStore()
        reloaded.loadRecords()

        assertTrue(reloaded.hasRecord(-1))
        assertEquals(1, reloaded.getRecord(0).state)
        assertEquals(listOf(0), reloaded.items.map { (it as UserInfo).id })
    }

    @Test
    fun usersListedOverTheBinderAreReadAsTheStoresRecords() {
        val store = UserConfStore().apply { getOrCreate(0); getOrCreate(3) }
        val service = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                reply!!.writeNoException()
                reply.writeTypedList(store.items.map { it as UserInfo })
                return true
            }
        }

        val users = UserManagerBinderProxy(service).items.map { it as UserInfo }

        assertEquals(listOf(0 to 1, 3 to 1), users.map { it.id to it.state }.sortedBy { it.first })
    }

    @Test
    fun patchProfilesSkipBadKeysAndADamagedFileGivesNone() {
        val file = File(root, "system/game-patch-profile.conf").apply { parentFile!!.mkdirs() }
        file.writeText(
            """{"profiles":{"com.example.game":{"properties":{" launch_mode ":" cold "},"filters":[" a ","a",""]},""" +
                """"not a package":{"properties":{"x":"y"}}}}"""
        )

        val profiles = GamePatchProfileStore(file).loadProfiles()

        assertEquals(listOf("com.example.game"), profiles.keys.toList())
        assertEquals("cold", profiles["com.example.game"]!!.properties["launch_mode"])
        assertEquals(listOf("a"), profiles["com.example.game"]!!.filters)

        file.writeText("{damaged")
        assertFalse(GamePatchProfileStore(file).loadProfiles().isNotEmpty())
    }

    @Test
    fun usersCreatedWhileAnotherThreadListsThemAreAllListed() {
        val store = UserConfStore()
        val writer = Thread { (1..200).forEach { store.getOrCreate(it) } }
        var failure: Throwable? = null

        writer.start()
        while (writer.isAlive && failure == null) {
            failure = runCatching { store.items }.exceptionOrNull()
        }
        writer.join()

        assertNull(failure)
        assertEquals((1..200).toList(), store.items.map { (it as UserInfo).id }.sorted())
    }
}

package app.util

import android.app.Application
import android.view.View
import org.robolectric.RuntimeEnvironment
import app.storage.KeyValueStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Rules of the shared helpers the screens rest on: debounced clicks and the typed settings store. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SharedHelpersRulesTest {

    data class Pick(val id: Int, val name: String)

    @Test
    fun debouncedClickDropsRepeatsWithinThePeriodAndFiresAfterIt() {
        val view = View(RuntimeEnvironment.getApplication())
        var clicks = 0
        view.setDebouncedClickListener(10_000L) { clicks++ }
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        view.setLastClickTime(System.currentTimeMillis() - 20_000L)
        view.performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun settingsStoreKeepsObjectsTypedAndPlainValuesAsThey() {
        val store = KeyValueStore.of(RuntimeEnvironment.getApplication())
        store.put("pick", Pick(7, "seven"))
        store.put("count", 3)
        assertEquals(Pick(7, "seven"), store.get("pick") as Pick?)
        assertEquals(Pick(7, "seven"), store.get("pick", Pick(0, "")))
        assertEquals(3, store.get("count", 0))
        store.remove("pick")
        assertNull(store.get("pick") as Pick?)
        assertFalse(store.contains("pick"))
    }
}

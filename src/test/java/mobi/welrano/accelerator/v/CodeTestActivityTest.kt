package mobi.welrano.accelerator.v

import android.os.Looper
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The developer test page lists its tools as buttons and each button runs its tool; here
 * the local test web page and customer-service chat, whose service answers unavailable.
 */
@RunWith(RobolectricTestRunner::class)
class CodeTestActivityTest {

    @Test
    fun developerPageButtonsRunTheirTools() {
        val activity = Robolectric.buildActivity(CodeTestActivity::class.java).setup().get()
        val layout = activity.binding.codeLayout
        val buttons = (0 until layout.childCount).map { layout.getChildAt(it) as TextView }
        fun click(label: String) = buttons.single { it.text.toString() == label }.performClick()
        assertTrue(buttons.size > 20)

        click("测试打开网页")
        val page = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CommWebActivity::class.java.name, page.component?.className)
        assertEquals("file:///android_asset/test.html?htHideNavbar=1&htSysTopBarDarkFont=1", page.getStringExtra("ParamWebUrl"))
        activity.assets.open("test.html").close() // the page it loads is among the app's assets

        click("联系客服")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Customer-service chat is not available", ShadowToast.getTextOfLatestToast())
    }
}

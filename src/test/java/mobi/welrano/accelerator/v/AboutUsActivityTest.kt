package mobi.welrano.accelerator.v

import android.content.Intent
import android.widget.TextView
import app.util.AccelManager
import com.blankj.utilcode.util.AppUtils
import com.qy.net.requester.components.QyNetLocalApi
import com.qy.net.standin.StandInApiServer
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.AppConfig
import mobi.welrano.accelerator.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * About: the page shows the app's version in its check-version row, and its links open
 * their pages in the app's web screen through PageRouter; checking the version offers a newer one;
 * sharing hands the client config's title and text to the system's share sheet.
 */
@RunWith(RobolectricTestRunner::class)
class AboutUsActivityTest {

    @Test
    fun showsTheVersionAndOpensItsLinksInTheWebScreen() {
        val page = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        val rows = listOf(page.binding.itemLayoutTwo, page.binding.itemLayoutFour)
            .flatMap { group -> (0 until group.childCount).map { group.getChildAt(it) } }
        fun row(name: Int) = rows.single { it.findViewById<TextView>(R.id.summary_text)?.text == page.getString(name) }

        assertEquals(AppUtils.getAppVersionName(), row(R.string.check_version).findViewById<TextView>(R.id.title_text)!!.text.toString())

        val app = shadowOf(RuntimeEnvironment.getApplication())
        for ((name, url) in listOf(R.string.user_agreement to AppConfig.userAgreementUrl, R.string.sdk_rule to "https://app.example/sdkRule")) {
            // Past the rows' double-click guard.
            Thread.sleep(450)
            row(name).performClick()
            val opened = app.nextStartedActivity
            assertEquals(CommWebActivity::class.java.name, opened.component?.className)
            assertEquals(url, opened.getStringExtra("ParamWebUrl"))
        }
    }

    @Test
    fun checkVersionShowsTheUpdateDialogOfANewerVersion() {
        val server = StandInApiServer().start()
        System.setProperty(QyNetLocalApi.SETTING, server.baseUrl)
        try {
            (RuntimeEnvironment.getApplication() as App).initialize(null)
            clickLowerRow(R.string.check_version)
            fun title() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.tv_dialog_title)?.text?.toString()
            GameScreensTest.settle({ title() != null }, 8000)

            // The stand-in's newest version (2.0.0) is newer than the app's.
            assertEquals("发现新版本2.0.0", title())
            assertTrue(server.requestLog.any { it.contains("/client_version/new") })
        } finally {
            System.clearProperty(QyNetLocalApi.SETTING)
            server.stop()
        }
    }

    @Test
    fun shareInviteHandsTheClientConfigsTitleAndTextToTheShareSheet() {
        val server = StandInApiServer().start()
        System.setProperty(QyNetLocalApi.SETTING, server.baseUrl)
        try {
            (RuntimeEnvironment.getApplication() as App).initialize(null)
            var fetched = false
            AccelManager.requestInitConfig { fetched = it }
            GameScreensTest.settle({ fetched }, 8000)
            clickLowerRow(R.string.share_invite)

            val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals("邀请好友一起加速", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString())
            assertEquals("游戏加速器，让你的游戏更流畅，快来一起用吧： https://app.example/download",
                chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        } finally {
            System.clearProperty(QyNetLocalApi.SETTING)
            server.stop()
        }
    }

    /** Opens the page and clicks the row of its lower group that says [name]. */
    private fun clickLowerRow(name: Int) {
        val page = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        val group = page.binding.itemLayoutFour
        (0 until group.childCount).map { group.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.summary_text)?.text == page.getString(name) }
            .performClick()
    }
}

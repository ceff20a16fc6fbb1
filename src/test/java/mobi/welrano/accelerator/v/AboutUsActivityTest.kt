package mobi.welrano.accelerator.v

import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import mobi.welrano.accelerator.AppConfig
import mobi.welrano.accelerator.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * About (J23): the page shows the app's version in its check-version row, and its links open
 * their pages in the app's web screen through PageRouter.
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
}

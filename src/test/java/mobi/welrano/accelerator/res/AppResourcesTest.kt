package mobi.welrano.accelerator.res

import android.app.Application
import android.view.LayoutInflater
import android.widget.LinearLayout
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.LayoutUserProtocolCheckUiBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppResourcesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun idsTheCodeWritesAsNumbersNameTheirResources() {
        val res = app.resources
        assertEquals("mobi.welrano.accelerator:string/about_us", res.getResourceName(0x7f12001b))
        assertEquals("mobi.welrano.accelerator:string/unzipping", res.getResourceName(2131887515))
        assertEquals("mobi.welrano.accelerator:layout/activity_user_login", res.getResourceName(2131558468))
        assertEquals(res.getColor(R.color.action_btn_text_light, null), res.getColor(2131100769, null))
        assertEquals("mobi.welrano.accelerator:drawable/progress_action_btn", res.getResourceName(2131231621))
        assertEquals("mobi.welrano.accelerator:xml/file_paths", res.getResourceName(2132082693))
    }

    @Test
    fun bindingFindsEveryViewItLooksUpInItsLayout() {
        val binding = LayoutUserProtocolCheckUiBinding.bind(
            LayoutInflater.from(app).inflate(R.layout.layout_user_protocol_check_ui, null))
        assertEquals(LinearLayout::class.java, binding.root.javaClass)
        assertNotNull(binding.contentText)
        assertNotNull(binding.ivProtocolCheck)
        assertNotNull(binding.protocolText)
        assertNotNull(binding.titleText)
    }

    @Test
    fun stylablesReadByIndexKeepTheAttributeOrderTheCodeExpects() {
        // IndexBarView reads WaveSideBarView by position: 5 is the text colour, 6 the text size
        // (a float), 2 the chosen-letter colour.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.sidebarTextColor, "#FF112233")
            .addAttribute(R.attr.sidebarTextSize, "18")
            .addAttribute(R.attr.sidebarTextColorChoose, "#FF445566")
            .build()
        val a = app.obtainStyledAttributes(attrs, R.styleable.WaveSideBarView)
        assertEquals(0xFF112233.toInt(), a.getColor(5, 0))
        assertEquals(18f, a.getFloat(6, 0f))
        assertEquals(0xFF445566.toInt(), a.getColor(2, 0))
        a.recycle()
        // AdaptiveTextGroup reads attrIdsPair: 0 colour, 1 size.
        val pair = app.obtainStyledAttributes(
            Robolectric.buildAttributeSet().addAttribute(R.attr.textColor, "#FF778899").build(), R.styleable.attrIdsPair)
        assertEquals(0xFF778899.toInt(), pair.getColor(0, 0))
        pair.recycle()
    }
}

package mobi.welrano.accelerator.v

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import start.StandInServer
import java.time.Duration

/**
 * On a phone of 360 x 740 dp (xxhdpi) a user goes by touch from the start through the screens
 * within three touches: the agreement, each tab of the main screen and the screens the tabs open.
 * On each, every shown control (a view taking clicks, or a text) has a size, lies whole on the
 * screen (or in a list that scrolls to it) and takes the touch at its middle itself (or its parent
 * that takes clicks does), not a view lying over it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
class PhoneScreenWalkTest {

    private lateinit var server: AutoCloseable
    private val opened = mutableListOf<ActivityController<*>>()
    private val faults = mutableListOf<String>()

    @Before
    fun startServer() {
        server = StandInServer.start()
        App::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
    }

    @After
    fun stopServer() {
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        server.close()
    }

    @Test
    fun eachScreenWithinThreeTouchesShowsItsControlsWholeAndInReach() {
        val splash = open(Robolectric.buildActivity(SplashActivity::class.java))
        settle()
        check("the agreement", splash)
        touch(splash, R.id.btn_dialog_confirm)
        val main = openStarted() as MainActivity
        settle(3000)
        closePopups(main)
        val tabs = main.findViewById<ViewGroup>(R.id.bottom_navigation)!!.getChildAt(0) as ViewGroup
        for (i in 0 until tabs.childCount) {
            touch(main, tabs.getChildAt(i))
            settle(1500)
            closePopups(main)
            check("tab $i", main)
        }
        // The mine tab, shown last: its card opens the sign-in, its rows their pages.
        touch(main, R.id.banner_layout)
        visit("the sign-in")
        touch(main, main.findViewById<ViewGroup>(R.id.func_item_seven)!!)
        visit("the settings")
        assertTrue(faults.joinToString("\n", "controls out of reach:\n"), faults.isEmpty())
    }

    /** The page a touch opened is checked and closed. */
    private fun visit(screen: String) {
        val page = openStarted()
        settle(1500)
        closePopups(page)
        check(screen, page)
        page.finish()
        settle()
    }

    /** Each popup over the screen is checked and closed by a touch on its close control. */
    private fun closePopups(activity: Activity) {
        repeat(5) {
            val dialog = topDialog(activity) ?: return
            check("popup ${dialog.javaClass.simpleName}", activity)
            val close = closeIds.firstNotNullOfOrNull { id -> dialog.window!!.decorView.findViewById<View>(id)?.takeIf { it.isShown } }
            assertTrue("${dialog.javaClass.simpleName} has no close control", close != null)
            touch(activity, close!!)
            settle()
            assertTrue("${dialog.javaClass.simpleName} stays after its close control", !dialog.isShowing)
        }
    }

    private val closeIds = listOf(R.id.iv_close, R.id.tvConfirm)

    private fun topDialog(activity: Activity) = ShadowDialog.getShownDialogs().lastOrNull {
        it.isShowing && it.window != null && (it.ownerActivity == null || it.ownerActivity == activity)
    }

    private fun window(activity: Activity): View = topDialog(activity)?.window?.decorView ?: activity.window.decorView

    private fun touch(activity: Activity, id: Int) = touch(activity, window(activity).findViewById<View>(id)!!)

    /** A finger on the middle of the view: it lands on the view, and the view or its nearest parent taking clicks takes it. */
    private fun touch(activity: Activity, view: View) {
        val root = window(activity)
        val at = rectIn(root, view)
        val hit = firstHit(root, at.centerX(), at.centerY(), view)
        assertTrue("${name(view)} at $at: the touch lands on ${hit?.let(::name)}", hit === view)
        var target: View = view
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
    }

    private fun check(screen: String, activity: Activity) {
        val root = window(activity)
        val screenRect = rectIn(root, root)
        val bar = activity.findViewById<View>(R.id.bottom_navigation)?.takeIf { it.isShown && root == activity.window.decorView }
        walk(root) { view ->
            val isControl = view.isClickable || (view is TextView && view.text.isNotEmpty())
            if (!isControl || view === root) return@walk
            val r = rectIn(root, view)
            val what = "$screen: ${name(view)} at $r"
            if (view.width == 0 || view.height == 0) {
                faults += "$what has no size"
                return@walk
            }
            val clip = clippingAncestor(view)
            if (clip != null) {
                if (!scrollsTo(clip, view)) faults += "$what is cut by ${name(clip)} at ${rectIn(root, clip)}"
                return@walk
            }
            if (!screenRect.contains(r)) {
                faults += "$what is off the screen $screenRect"
                return@walk
            }
            if (bar != null && !isWithin(view, bar) && Rect.intersects(r, rectIn(root, bar))) {
                faults += "$what lies under the bottom navigation"
            }
            val hit = firstHit(root, r.centerX(), r.centerY(), view)
            if (hit !== view) faults += "$what in ${name(view.parent as View)} is covered by ${hit?.let(::name)} at ${hit?.let { rectIn(root, it) }}"
        }
    }

    /** The nearest ancestor whose bounds cut the view. */
    private fun clippingAncestor(view: View): View? {
        var parent = view.parent as? View
        val r = Rect()
        while (parent != null) {
            r.set(0, 0, parent.width, parent.height)
            val child = rectIn(parent, view)
            if (!r.contains(child)) return parent
            parent = parent.parent as? View
        }
        return null
    }

    /** A list or scroll view cutting a view in the direction it scrolls brings it in by scrolling. */
    private fun scrollsTo(clip: View, view: View): Boolean {
        val r = rectIn(clip, view)
        val vertical = r.top < 0 || r.bottom > clip.height
        val horizontal = r.left < 0 || r.right > clip.width
        return (!vertical || clip.canScrollVertically(1) || clip.canScrollVertically(-1) || r.bottom <= 0 || r.top >= clip.height) &&
            (!horizontal || clip.canScrollHorizontally(1) || clip.canScrollHorizontally(-1) || r.right <= 0 || r.left >= clip.width)
    }

    /**
     * What a touch at (x, y) of the window meets first, going down from the topmost: the view
     * itself, or a view over it that takes clicks.
     */
    private fun firstHit(view: View, x: Int, y: Int, wanted: View, root: View = view): View? {
        if (view.visibility != View.VISIBLE || !rectIn(root, view).contains(x, y)) return null
        if (view === wanted) return view
        if (view is ViewGroup) {
            for (i in view.childCount - 1 downTo 0) {
                firstHit(view.getChildAt(i), x, y, wanted, root)?.let { return it }
            }
        }
        return view.takeIf { (it.isClickable || it.isLongClickable) && !isWithin(wanted, it) }
    }

    private fun walk(view: View, visit: (View) -> Unit) {
        if (view.visibility != View.VISIBLE) return
        visit(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i), visit)
    }

    private fun isWithin(view: View, ancestor: View): Boolean {
        var v: View? = view
        while (v != null) {
            if (v === ancestor) return true
            v = v.parent as? View
        }
        return false
    }

    /** The view's bounds in the coordinates of its ancestor (scrolling counted). */
    private fun rectIn(ancestor: View, view: View): Rect {
        var x = 0
        var y = 0
        var v: View = view
        while (v !== ancestor) {
            x += v.left - (v.parent as View).scrollX
            y += v.top - (v.parent as View).scrollY
            x += v.translationX.toInt()
            y += v.translationY.toInt()
            v = v.parent as View
        }
        return Rect(x, y, x + view.width, y + view.height)
    }

    private fun name(view: View): String {
        val id = if (view.id != View.NO_ID && (view.id ushr 24) != 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"${it.toString().take(20)}\"" } ?: ""
        return view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text
    }

    private fun <T : Activity> open(controller: ActivityController<T>): T = controller.also { opened += it }.setup().get()

    @Suppress("UNCHECKED_CAST")
    private fun openStarted(): Activity {
        val intent = waitForStartedActivity()
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return open(Robolectric.buildActivity(type, intent))
    }

    private fun settle(ms: Long = 1000) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    private fun waitForStartedActivity(): Intent {
        val app = RuntimeEnvironment.getApplication()
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no activity was started")
    }
}

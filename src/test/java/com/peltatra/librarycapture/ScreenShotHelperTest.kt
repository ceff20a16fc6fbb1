package com.peltatra.librarycapture

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.display.DisplayManager
import android.os.Binder
import android.os.Bundle
import android.os.IInterface
import android.os.Environment
import android.os.Looper
import android.os.ResultReceiver
import android.provider.MediaStore
import org.robolectric.RuntimeEnvironment
import app.callback.BitmapCallback
import com.peltatra.librarycapture.shot.ScreenShotHelper
import com.peltatra.librarycapture.shot.ScreenShotService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.time.Duration

/**
 * Screen capture (the screenshot for the translate ball): the consent round trip through
 * CapturePermissionActivity, the one-shot capture service and the album entry the shot is saved to.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScreenShotHelperTest {

    private lateinit var app: Application
    private val errors = mutableListOf<String>()
    private val bitmaps = mutableListOf<Bitmap>()

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        CapturePermissionActivity.clear()
        ScreenShotHelper.instance.configure(
            application = app,
            outputFileName = "shot.png",
            outputDirPath = "shots",
            screenShotListener = object : BitmapCallback {
                override fun onBitmap(bitmap: Bitmap) {
                    bitmaps += bitmap
                }

                override fun onError(errorMsg: String) {
                    errors += errorMsg
                }
            },
        )
    }

    @After
    fun tearDown() {
        CapturePermissionActivity.clear()
    }

    @Test
    fun onlyTheScreenshotRequestIsAnsweredAndARefusalIsAnError() {
        ScreenShotHelper.instance.onActivityResult(20000, Activity.RESULT_OK, Intent())
        ScreenShotHelper.instance.onActivityResult(20001, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Screen capture permission denied"), errors)
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun firstCaptureAsksForConsentInANewTask() {
        ScreenShotHelper.instance.startScreenShot()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(CapturePermissionActivity::class.java.name, started.component?.className)
        assertEquals(20001, started.getIntExtra("key_launch_screen_capture_intent_request_code", 0))
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun keptConsentStartsTheServiceAndAFailedCaptureDropsIt() {
        CapturePermissionActivity.setResultCode(Activity.RESULT_OK)
        CapturePermissionActivity.setResultData(Intent("consent"))
        ScreenShotHelper.instance.startScreenShot()
        // No prompt: the service starts 100 ms after the kept consent is handed on.
        assertNull(shadowOf(app).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        val service = shadowOf(app).nextStartedService
        assertEquals(ScreenShotService::class.java.name, service.component?.className)
        assertEquals(Activity.RESULT_OK, service.getIntExtra("code", 0))
        assertEquals("consent", service.getParcelableExtra<Intent>("data")?.action)
        assertEquals("shot.png", service.getStringExtra("outputFileName"))
        assertEquals("shots", service.getStringExtra("outputDirPath"))

        val receiver = service.getParcelableExtra<ResultReceiver>("key_result_received")
        assertNotNull(receiver)
        receiver!!.send(Activity.RESULT_OK, Bundle().apply {
            putBoolean("is_success", false)
            putString("error_msg", "virtual display failed")
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("virtual display failed"), errors)
        assertTrue(bitmaps.isEmpty())
        // The next capture asks for consent again.
        assertNull(CapturePermissionActivity.getResultCode())
        assertNull(CapturePermissionActivity.getResultData())
    }

    @Test
    fun shotsGoToAPendingAlbumEntryUnderPicturesThatIsThenPublished() {
        val resolver = app.contentResolver
        val uri = resolver.insertMedia(app, isVideo = false, fileName = "Shot.PNG", relativePath = "shots")
        assertNotNull(uri)
        val values = shadowOf(resolver).insertStatements.single().contentValues
        assertEquals("image/png", values.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        assertEquals("Shot.PNG", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        assertEquals(Environment.DIRECTORY_PICTURES + "/shots", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertEquals(1, values.getAsInteger(MediaStore.MediaColumns.IS_PENDING))

        resolver.insertMedia(app, isVideo = true, fileName = "clip.mp4")
        val video = shadowOf(resolver).insertStatements[1].contentValues
        assertEquals(Environment.DIRECTORY_MOVIES, video.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertNull(video.getAsString(MediaStore.MediaColumns.MIME_TYPE))

        uri!!.finishPendingMedia(app, resolver)
        val update = shadowOf(resolver).updateStatements.single()
        assertEquals(uri, update.uri)
        assertEquals(0, update.contentValues.getAsInteger(MediaStore.MediaColumns.IS_PENDING))
    }

    @Test
    fun aGrantedProjectionMakesTheCaptureDisplay() {
        // What the system's consent hands back: the projection token getMediaProjection reads.
        val type = Class.forName("android.media.projection.IMediaProjection")
        val token = Binder()
        val projection = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            when (method.name) {
                "asBinder" -> token
                "applyVirtualDisplayFlags" -> args[0]
                "hashCode" -> 0
                else -> if (method.returnType == Boolean::class.javaPrimitiveType) true else null
            }
        }
        token.attachInterface(projection as IInterface, type.name)
        val consent = Intent().putExtras(Bundle().apply { putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token) })
        Robolectric.buildService(ScreenShotService::class.java, Intent()
            .putExtra("code", Activity.RESULT_OK)
            .putExtra("data", consent)
            .putExtra("key_result_received", ResultReceiver(null)))
            .create().startCommand(0, 1)
        // From Android 14 the projection makes its display only once a callback is registered.
        assertTrue(app.getSystemService(DisplayManager::class.java)!!.displays.any { it.name == "ScreenShot" })
    }
}

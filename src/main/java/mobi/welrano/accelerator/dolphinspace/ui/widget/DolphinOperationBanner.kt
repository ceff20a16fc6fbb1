/*
 * Shows a carousel of operation items and plays or loads each item's media. `setOperations` drops
 * items with a blank URL or an unsupported resource type, logging each skip, and hides the view
 * when nothing remains. Otherwise it hands the items to XBanner, whose per-page callback shows an
 * image through Glide or a muted looping video. Taps redirect through `PageRouter`. Video views
 * are tracked so they can be stopped when new data arrives or the view detaches.
 */
package mobi.welrano.accelerator.dolphinspace.ui.widget

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import app.common.ContextHelper
import app.util.PageRouter
import com.bumptech.glide.Glide
import com.stx.xhb.androidx.XBanner
import dolphin.telemetry.EventReporter
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.dolphinspace.net.DolphinOperationDto
import java.util.Collections
import java.util.WeakHashMap

class DolphinOperationBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val banner: XBanner
    /**
     * Weak keys let the banner discard page views without this set keeping them alive. Only views
     * bound as video pages are added.
     */
    private val playingVideos = Collections.newSetFromMap(WeakHashMap<VideoView, Boolean>())

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_dolphin_operation_banner, this, true)
        banner = findViewById<XBanner>(R.id.bannerDolphinOperation)!!
    }

    fun setOperations(operations: List<DolphinOperationDto>) {
        // Stops videos from the previous data set before new pages are bound, so old pages do not
        // keep playing.
        releaseVideos()
        val activeOperations = operations.filter { item ->
            val resourceUrl = item.resourceUrl.orEmpty()
            // An item typed "video" with a blank URL is skipped and logged the same way as an
            // unknown type.
            val typeSupported = resourceUrl.isNotBlank() &&
                ContextHelper.normalizeResourceType(item.resourceType) in supportedTypes
            if (!typeSupported) {
                EventReporter.logStage(
                    operation = "operation_banner",
                    stage = "render",
                    result = "skipped",
                    context = mapOf("resource_type" to item.resourceType.orEmpty()),
                    errorCode = "UNSUPPORTED_RESOURCE"
                )
            }
            typeSupported
        }
        if (activeOperations.isEmpty()) {
            visibility = GONE
            return
        }
        val items = activeOperations.map { item -> DolphinOperationBannerItem(item) }
        banner.setBannerData(R.layout.item_dolphin_operation_banner, items)
        // Called for each page as XBanner builds it; a model of any other type leaves the page
        // unbound.
        banner.loadImage { _, model, view, _ ->
            val item = model as? DolphinOperationBannerItem ?: return@loadImage
            bindBannerItem(view, item.operation)
        }
        // If no activity can be found from the context, the tap does nothing.
        banner.setOnItemClickListener { _, model, _, _ ->
            (model as? DolphinOperationBannerItem)?.operation?.let { item ->
                ContextHelper.findActivity(context)?.let { activity ->
                    PageRouter.jumpToRedirect(activity, item.redirectWay, item.redirectContent)
                }
            }
        }
        // With one item, both auto-scrolling and swiping are off, so the single page stays fixed.
        banner.setAutoPlayAble(activeOperations.size > 1)
        banner.setAllowUserScrollable(activeOperations.size > 1)
        visibility = VISIBLE
    }

    private fun bindBannerItem(view: View, operation: DolphinOperationDto) {
        val imageView = view.findViewById<ImageView>(R.id.imgOperationBanner)!!
        val videoView = view.findViewById<VideoView>(R.id.videoOperationBanner)!!
        val resourceUrl = operation.resourceUrl.orEmpty()
        // Every other supported type, "image" or "gif", takes the Glide branch below.
        if (ContextHelper.normalizeResourceType(operation.resourceType) == "video") {
            imageView.visibility = GONE
            videoView.visibility = VISIBLE
            // Registered before playback starts, so `releaseVideos` can stop it even if
            // preparation never finishes.
            playingVideos.add(videoView)
            videoView.setVideoURI(Uri.parse(resourceUrl))
            videoView.setOnPreparedListener { player -> startLoopingVideo(videoView, player) }
            // Returning true marks the error as handled, so `VideoView` shows no error dialog of
            // its own; the failed video is just hidden.
            videoView.setOnErrorListener { _, _, _ ->
                videoView.visibility = GONE
                EventReporter.logStage(
                    operation = "operation_banner",
                    stage = "video",
                    result = "failure",
                    errorCode = "VIDEO_PLAYBACK_FAILED"
                )
                true
            }
        } else {
            videoView.visibility = GONE
            imageView.visibility = VISIBLE
            Glide.with(imageView).load(resourceUrl).centerCrop().into(imageView)
        }
    }

    private fun startLoopingVideo(videoView: VideoView, player: MediaPlayer) {
        player.isLooping = true
        // Both channels are set to zero, so the banner video always plays muted.
        player.setVolume(0f, 0f)
        videoView.start()
    }

    override fun onDetachedFromWindow() {
        // Playback is stopped before the view leaves the window, so no player keeps running for a
        // detached page.
        releaseVideos()
        super.onDetachedFromWindow()
    }

    private fun releaseVideos() {
        playingVideos.forEach { videoView ->
            runCatching { videoView.stopPlayback() }
        }
        playingVideos.clear()
    }

    private companion object {
        /**
         * Matched against the normalized type, not the raw `resourceType` string.
         */
        val supportedTypes = setOf("image", "gif", "video")
    }
}

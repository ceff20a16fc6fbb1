/*
 * Extends the GSY standard player with a mobile-data prompt. When the start image is refreshed for
 * a remote, uncached URL away from Wi-Fi, it shows `netTipLayout` with the size text in place of
 * the start button. Tapping the size text sets `mPlayInMobileData`, hides the tip and starts
 * playback, and that flag keeps the tip away afterwards. A toggle area flips the shared
 * `PlayerSettings` check state and redraws the start image.
 */
package widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import settings.PlayerSettings
import app.util.expandTouchArea
import mobi.welrano.accelerator.R

class QyVideoPlayer : StandardGSYVideoPlayer {
    var mPlayInMobileData = false
    var mSize = ""
    private lateinit var sizeText: TextView
    private lateinit var normalLayout: LinearLayout
    private lateinit var netTipLayout: LinearLayout
    private lateinit var toggleArea: FrameLayout
    private lateinit var toggleIcon: ImageView

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Works only after `init` has bound `sizeText`, because the field is `lateinit`.
     */
    fun setSize(size: String) {
        mSize = size
        sizeText.text = "${mSize}播放"
    }

    override fun init(context: Context) {
        super.init(context)
        // `video_layout` must contain every one of these ids; a missing view fails here with a
        // null-pointer error.
        normalLayout = findViewById(R.id.normal_layout)!!
        netTipLayout = findViewById(R.id.net_tip_layout)!!
        sizeText = findViewById(R.id.size_text)!!
        toggleArea = findViewById(R.id.toggle_area)!!
        toggleIcon = findViewById(R.id.toggle_icon)!!
        val fullscreen = findViewById<View>(R.id.fullscreen)!!
        fullscreen.expandTouchArea(50)

        toggleArea.setOnClickListener {
            // The setting is flipped first and the icon is chosen from the new value, so the icon
            // always shows the stored state.
            PlayerSettings.getInstance().setChecked(!PlayerSettings.getInstance().isChecked())
            if (PlayerSettings.getInstance().isChecked()) {
                toggleIcon.setBackgroundResource(R.drawable.ic_circle_check)
            } else {
                toggleIcon.setBackgroundResource(R.drawable.ic_circle_uncheck)
            }
            this@QyVideoPlayer.updateStartImage()
        }

        sizeText.setOnClickListener {
            mPlayInMobileData = true
            netTipLayout.visibility = GONE
            clickStartIcon()
        }
    }

    fun hideNetTip() {
        netTipLayout.visibility = GONE
    }

    override fun updateStartImage() {
        val currentView = this.mStartButton as ImageView

        when (mCurrentState) {
            CURRENT_STATE_PLAYING -> {
                currentView.visibility = View.VISIBLE
                currentView.setImageResource(R.drawable.video_pause)
            }
            CURRENT_STATE_PLAYING_BUFFERING_START -> {
                currentView.visibility = View.GONE
            }
            CURRENT_STATE_ERROR -> {
                currentView.visibility = View.VISIBLE
                currentView.setImageResource(R.drawable.ic_video_error)
            }
            else -> {
                // With a null URL no view changes. Otherwise the tip needs all of these: a URL not
                // starting with "file" or "android.resource", no Wi-Fi, no cached preview, state
                // `NORMAL` and no prior consent. Example: an "https" URL on mobile data in state
                // `NORMAL` shows the tip. The same URL once paused, or after the size text was
                // tapped, shows the play icon.
                if (mOriginUrl != null) {
                    // 判断是否满足条件
                    val shouldShowTip = !this.mOriginUrl.startsWith("file") &&
                            !mOriginUrl.startsWith("android.resource") &&
                            !CommonUtil.isWifiConnected(this.context) &&  // 且不是 WiFi 网络状态
                            !getGSYVideoManager().cachePreview(this.context.applicationContext, this.mCachePath, mOriginUrl) &&
                            mCurrentState == GSYVideoView.CURRENT_STATE_NORMAL &&
                            !mPlayInMobileData

                    if (shouldShowTip) {
                        netTipLayout.visibility = View.VISIBLE
                        normalLayout.visibility = View.GONE
                        sizeText.text = "${mSize}播放"
                        currentView.visibility = GONE
                    } else {
                        netTipLayout.visibility = View.GONE
                        normalLayout.visibility = View.VISIBLE
                        currentView.visibility = View.VISIBLE
                        currentView.setImageResource(R.drawable.video_play_landscape)
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.video_layout
    }

    override fun isShowNetConfirm(): Boolean {
        return false
    }
}

// Stand-in for GSYVideoPlayer's player manager (not served): keeps the player that last started, answers whether it
// plays, mutes it, takes it back from full screen and releases it.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private GSYVideoView current;
    private boolean needMute;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Called by a player when it starts preparing its video. */
    public void setCurrentPlayer(GSYVideoView player) {
        current = player;
        applyMute();
    }

    public boolean isPlaying() {
        return current != null && current.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        applyMute();
    }

    private void applyMute() {
        MediaPlayer player = current != null ? current.getMediaPlayer() : null;
        if (player == null) return;
        float volume = needMute ? 0f : 1f;
        try {
            player.setVolume(volume, volume);
        } catch (IllegalStateException ignored) {
            // released
        }
    }

    /** Takes the current player out of full screen; true when it was in full screen. */
    public static boolean backFromWindowFull(Context context) {
        GSYVideoView player = INSTANCE.current;
        if (player instanceof GSYBaseVideoPlayer && ((GSYBaseVideoPlayer) player).isIfCurrentIsFullscreen()) {
            ((GSYBaseVideoPlayer) player).quitWindowFullscreen();
            return true;
        }
        return false;
    }

    public static void releaseAllVideos() {
        GSYVideoView player = INSTANCE.current;
        INSTANCE.current = null;
        if (player != null) player.release();
    }
}

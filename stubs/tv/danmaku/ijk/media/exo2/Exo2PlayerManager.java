// Stand-in for GSYVideoPlayer's ExoPlayer kernel (not served): selecting it keeps playback on the stand-in's
// MediaPlayer.
package tv.danmaku.ijk.media.exo2;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

public class Exo2PlayerManager implements IPlayerManager {
}

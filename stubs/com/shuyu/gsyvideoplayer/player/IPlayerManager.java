// Stand-in for GSYVideoPlayer's player-kernel contract (not served): a marker; the stand-in player always plays
// through android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.player;

public interface IPlayerManager {
}

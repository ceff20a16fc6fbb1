// Stand-in for GSYVideoPlayer's player-manager bridge (not served): the stand-in keeps no cache, so nothing is cached.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;

import java.io.File;

public class GSYVideoViewBridge {
    public boolean cachePreview(Context context, File cacheDir, String url) {
        return false;
    }
}

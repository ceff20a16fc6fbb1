// Stand-in for GSYVideoPlayer's sample callback class (not served): every event is a no-op hook the app's callbacks
// override.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack implements VideoAllCallBack {
    @Override public void onPrepared(String url, Object... objects) { }

    @Override public void onClickStartIcon(String url, Object... objects) { }

    @Override public void onAutoComplete(String url, Object... objects) { }

    @Override public void onEnterFullscreen(String url, Object... objects) { }

    @Override public void onQuitFullscreen(String url, Object... objects) { }

    @Override public void onPlayError(String url, Object... objects) { }
}

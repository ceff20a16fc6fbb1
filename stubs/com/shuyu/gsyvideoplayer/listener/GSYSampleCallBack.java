// Stand-in for GSYVideoPlayer's sample callback class (not served): each event goes to a short-named hook the app's
// callbacks override: z prepared, m start clicked, d playback completed, B entered full screen, h left full screen,
// e play error.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack implements VideoAllCallBack {
    @Override public final void onPrepared(String url, Object... objects) { z(url, objects); }

    @Override public final void onClickStartIcon(String url, Object... objects) { m(url, objects); }

    @Override public final void onAutoComplete(String url, Object... objects) { d(url, objects); }

    @Override public final void onEnterFullscreen(String url, Object... objects) { B(url, objects); }

    @Override public final void onQuitFullscreen(String url, Object... objects) { h(url, objects); }

    @Override public final void onPlayError(String url, Object... objects) { e(url, objects); }

    public void z(String url, Object... objects) { }

    public void m(String url, Object... objects) { }

    public void d(String url, Object... objects) { }

    public void B(String url, Object... objects) { }

    public void h(String url, Object... objects) { }

    public void e(String url, Object... objects) { }
}

// Stand-in for GSYVideoPlayer's standard player (not served): binds the layout's controls by id name (start, title,
// back, fullscreen, thumb) and wires start, back and full-screen clicks to the MediaPlayer-backed base player.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {
    protected View mStartButton;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected ViewGroup mThumbImageViewLayout;
    protected View mThumbImageView;
    protected int mEnlargeImageRes;
    protected int mShrinkImageRes;
    protected boolean mShowPauseCover = true;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mStartButton = findViewByName("start");
        View title = findViewByName("title");
        mTitleTextView = title instanceof TextView ? (TextView) title : null;
        View back = findViewByName("back");
        mBackButton = back instanceof ImageView ? (ImageView) back : null;
        View full = findViewByName("fullscreen");
        mFullscreenButton = full instanceof ImageView ? (ImageView) full : null;
        View thumb = findViewByName("thumb");
        mThumbImageViewLayout = thumb instanceof ViewGroup ? (ViewGroup) thumb : null;
        if (mStartButton != null) mStartButton.setOnClickListener(v -> clickStartIcon());
        if (mBackButton != null) mBackButton.setOnClickListener(v -> quitWindowFullscreen());
        if (mFullscreenButton != null) {
            mFullscreenButton.setOnClickListener(v -> {
                if (mIfCurrentIsFullscreen) quitWindowFullscreen();
                else startWindowFullscreen(getContext(), true, true);
            });
        }
    }

    public TextView getTitleTextView() { return mTitleTextView; }

    public ImageView getBackButton() { return mBackButton; }

    public ImageView getFullscreenButton() { return mFullscreenButton; }

    public void setEnlargeImageRes(int res) {
        mEnlargeImageRes = res;
        updateFullscreenIcon();
    }

    public void setShrinkImageRes(int res) {
        mShrinkImageRes = res;
        updateFullscreenIcon();
    }

    public void setShowPauseCover(boolean show) { mShowPauseCover = show; }

    public void setThumbImageView(View view) {
        mThumbImageView = view;
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.removeAllViews();
            mThumbImageViewLayout.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Puts the controls back to their look for the current state. */
    public void initUIState() {
        setStateAndUi(mCurrentState);
    }

    /** The base player's own mobile-network prompt; subclasses may turn it off. */
    protected boolean isShowNetConfirm() {
        return false;
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        if (mThumbImageViewLayout != null) {
            boolean showThumb = state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_AUTO_COMPLETE
                    || state == CURRENT_STATE_ERROR;
            mThumbImageViewLayout.setVisibility(showThumb ? VISIBLE : GONE);
        }
        updateFullscreenIcon();
    }

    private void updateFullscreenIcon() {
        if (mFullscreenButton == null) return;
        int res = mIfCurrentIsFullscreen ? mShrinkImageRes : mEnlargeImageRes;
        if (res != 0) mFullscreenButton.setImageResource(res);
    }
}

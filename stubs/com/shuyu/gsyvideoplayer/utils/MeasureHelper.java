// Stand-in for GSYVideoPlayer's render-view measuring (not served): sizes a render view for the video by
// GSYVideoType's show type (default: the video's aspect fitted into the space; 16:9 / 4:3: that aspect;
// full: the video's aspect covering the space; match full: the whole space).
package com.shuyu.gsyvideoplayer.utils;

import android.view.View;

public class MeasureHelper {

    public interface MeasureFormVideoParamsListener {
        int getCurrentVideoWidth();

        int getCurrentVideoHeight();
    }

    private final MeasureFormVideoParamsListener listener;
    private int measuredWidth;
    private int measuredHeight;

    public MeasureHelper(MeasureFormVideoParamsListener listener) {
        this.listener = listener;
    }

    public void prepareMeasure(int widthMeasureSpec, int heightMeasureSpec, int rotation) {
        int videoW = listener != null ? listener.getCurrentVideoWidth() : 0;
        int videoH = listener != null ? listener.getCurrentVideoHeight() : 0;
        if (rotation % 180 != 0) {
            int t = videoW; videoW = videoH; videoH = t;
            t = widthMeasureSpec; widthMeasureSpec = heightMeasureSpec; heightMeasureSpec = t;
        }
        int width = View.getDefaultSize(videoW, widthMeasureSpec);
        int height = View.getDefaultSize(videoH, heightMeasureSpec);
        int showType = GSYVideoType.getShowType();
        if (showType == GSYVideoType.SCREEN_MATCH_FULL) {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
            height = View.MeasureSpec.getSize(heightMeasureSpec);
        } else if (width > 0 && height > 0) {
            float aspect = showType == GSYVideoType.SCREEN_TYPE_16_9 ? 16f / 9f
                    : showType == GSYVideoType.SCREEN_TYPE_4_3 ? 4f / 3f
                    : videoW > 0 && videoH > 0 ? (float) videoW / videoH : (float) width / height;
            boolean wider = (float) width / height > aspect;
            if (wider != (showType == GSYVideoType.SCREEN_TYPE_FULL)) {
                width = Math.round(height * aspect);
            } else {
                height = Math.round(width / aspect);
            }
        }
        measuredWidth = width;
        measuredHeight = height;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }
}

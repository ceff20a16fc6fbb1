/*
 * Holds one render view for a video player and forwards size, layout, rotation, capture and GL
 * settings to it. initRender creates the view according to the global GSYVideoType render type.
 * Every method except getLayoutParams2 checks for a missing view and then does nothing or returns
 * 0 or null, so those methods can be called before initRender. The static helpers add a child
 * centered in its container, sized by the global show type.
 */
package video.render;

import capture.CaptureCallback;
import capture.RenderConfig;
import glrender.GLRenderer;
import player.PlayerOptions;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.shuyu.gsyvideoplayer.render.view.GSYSurfaceView;
import com.shuyu.gsyvideoplayer.render.view.GSYTextureView;
import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;
import com.shuyu.gsyvideoplayer.render.view.IGSYRenderView;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;

import java.io.File;

public class RenderHolder {

    protected IGSYRenderView renderView;

    /**
     * Only RelativeLayout and FrameLayout containers are handled; for any other ViewGroup the
     * child is not added.
     */
    public static void addCentered(ViewGroup container, View child) {
        int size = getLayoutSize();
        if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    size, size);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(child, lp);
        } else if (container instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    size, size);
            lp.gravity = Gravity.CENTER;
            container.addView(child, lp);
        }
    }

    /**
     * Show type 0 makes the view fill its parent; any other show type makes it wrap its content.
     */
    public static int getLayoutSize() {
        return GSYVideoType.getShowType() != 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Each call replaces renderView. Only the GL branch receives filter, matrix, renderer and
     * mode; the other two branches do not use them.
     */
    public void initRender(Context context,
                           ViewGroup container,
                           int gsyType,
                           PlayerOptions controller,
                           MeasureHelper.MeasureFormVideoParamsListener listener,
                           GSYVideoGLView.ShaderInterface filter,
                           float[] matrix,
                           GLRenderer renderer,
                           int mode) {
        // 1: surface view, 2: GL surface view, otherwise texture view
        if (GSYVideoType.getRenderType() == 1) {
            renderView = GSYSurfaceView.e(context, container,
                    gsyType, controller, listener);
        } else if (GSYVideoType.getRenderType() == 2) {
            renderView = GSYVideoGLView.e(context, container,
                    gsyType, controller, listener,
                    filter, matrix, renderer, mode);
        } else {
            renderView = GSYTextureView.e(context, container,
                    gsyType, controller, listener);
        }
    }

    /**
     * The size comes from the underlying View, so it is 0 until that view has been laid out, and
     * also 0 when there is no render view.
     */
    public int getRenderHeight() {
        return renderView != null ? renderView.getRenderView().getHeight() : 0;
    }

    /**
     * Unlike the other accessors, this one does not check renderView, so initRender must have run
     * first.
     */
    public ViewGroup.LayoutParams getLayoutParams2() {
        return renderView.getRenderView().getLayoutParams();
    }

    public View getRenderView() {
        return renderView != null ? renderView.getRenderView() : null;
    }

    public int getRenderWidth() {
        return renderView != null ? renderView.getRenderView().getWidth() : 0;
    }

    /**
     * Returns null when no render view exists.
     */
    public Bitmap captureBitmap() {
        return renderView != null ? renderView.a() : null;
    }

    public void release() {
        if (renderView != null) {
            renderView.b();
        }
    }

    public void requestLayout2() {
        if (renderView != null) {
            renderView.getRenderView().requestLayout();
        }
    }

    /**
     * Without a render view, the callback is never invoked.
     */
    public void saveFrame(File file, boolean high, CaptureCallback callback) {
        if (renderView != null) {
            renderView.d(file, high, callback);
        }
    }

    /**
     * The GL setters below are forwarded whatever the current render type is.
     */
    public void setEffectFilter(GSYVideoGLView.ShaderInterface filter) {
        if (renderView != null) {
            renderView.setGLEffectFilter(filter);
        }
    }

    public void setRenderMode(int mode) {
        if (renderView != null) {
            renderView.setRenderMode(mode);
        }
    }

    public void setGLRenderer(GLRenderer renderer) {
        if (renderView != null) {
            renderView.setGLRenderer(renderer);
        }
    }

    public void setRenderLayoutParams(ViewGroup.LayoutParams lp) {
        if (renderView != null) {
            renderView.getRenderView().setLayoutParams(lp);
        }
    }

    public void setMvpMatrix(float[] matrix) {
        if (renderView != null) {
            renderView.setGLMVPMatrix(matrix);
        }
    }

    public void setRotation2(float degree) {
        if (renderView != null) {
            renderView.getRenderView().setRotation(degree);
        }
    }

    public void applyDisplayConfig(RenderConfig config, boolean mirror) {
        if (renderView != null) {
            renderView.c(config, mirror);
        }
    }
}

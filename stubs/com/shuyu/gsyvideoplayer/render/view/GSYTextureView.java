// Stand-in for GSYVideoPlayer's TextureView render view (not served): a TextureView sized by MeasureHelper that
// hands its Surface to the player's surface listener; frames are read back with TextureView.getBitmap.
package com.shuyu.gsyvideoplayer.render.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import capture.RenderConfig;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;
import player.PlayerOptions;
import video.render.RenderHolder;

public class GSYTextureView extends TextureView implements TextureView.SurfaceTextureListener, IGSYRenderView {
    private PlayerOptions surfaceListener;
    private MeasureHelper measureHelper;
    private Surface surface;

    public GSYTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public static GSYTextureView e(Context context, ViewGroup container, int rotate, PlayerOptions surfaceListener,
                                   MeasureHelper.MeasureFormVideoParamsListener videoParamsListener) {
        if (container.getChildCount() > 0) container.removeAllViews();
        GSYTextureView view = new GSYTextureView(context);
        view.surfaceListener = surfaceListener;
        view.measureHelper = new MeasureHelper(videoParamsListener);
        view.setRotation(rotate);
        RenderHolder.addCentered(container, view);
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureHelper.prepareMeasure(widthMeasureSpec, heightMeasureSpec, (int) getRotation());
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (surfaceListener != null) surfaceListener.onSurfaceAvailable(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        if (surfaceListener != null) surfaceListener.onSurfaceSizeChanged(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        boolean release = surfaceListener == null || surfaceListener.onSurfaceDestroyed(surface);
        if (release && surface != null) surface.release();
        return release;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        if (surfaceListener != null) surfaceListener.onSurfaceUpdated(surface);
    }

    @Override
    public View getRenderView() {
        return this;
    }

    @Override
    public Bitmap a() {
        return getBitmap();
    }

    @Override
    public void b() {
        // a TextureView holds nothing beyond its SurfaceTexture, which the view releases itself
    }

    @Override
    public void c(RenderConfig listener, boolean high) {
        Bitmap bitmap = null;
        if (isAvailable() && getWidth() > 0 && getHeight() > 0) {
            bitmap = getBitmap(Bitmap.createBitmap(getWidth(), getHeight(),
                    high ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565));
        }
        listener.getBitmap(bitmap);
    }
}

// Stand-in for GSYVideoPlayer's SurfaceView render view (not served): a SurfaceView sized by MeasureHelper that
// hands its holder's Surface to the player's surface listener; shots are copied out with PixelCopy.
package com.shuyu.gsyvideoplayer.render.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import capture.RenderConfig;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;
import player.PlayerOptions;
import video.render.RenderHolder;

public class GSYSurfaceView extends SurfaceView implements SurfaceHolder.Callback, IGSYRenderView {
    private PlayerOptions surfaceListener;
    private MeasureHelper measureHelper;

    public GSYSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public static GSYSurfaceView e(Context context, ViewGroup container, int rotate, PlayerOptions surfaceListener,
                                   MeasureHelper.MeasureFormVideoParamsListener videoParamsListener) {
        if (container.getChildCount() > 0) container.removeAllViews();
        GSYSurfaceView view = new GSYSurfaceView(context);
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
    public void surfaceCreated(SurfaceHolder holder) {
        if (surfaceListener != null) surfaceListener.onSurfaceAvailable(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (surfaceListener != null) surfaceListener.onSurfaceSizeChanged(holder.getSurface(), width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (surfaceListener != null) surfaceListener.onSurfaceDestroyed(holder.getSurface());
    }

    @Override
    public View getRenderView() {
        return this;
    }

    @Override
    public Bitmap a() {
        // a SurfaceView's content can only be copied out asynchronously (see c())
        return null;
    }

    @Override
    public void b() {
        // the holder's Surface belongs to the SurfaceView and goes with it
    }

    @Override
    public void c(RenderConfig listener, boolean high) {
        if (getWidth() <= 0 || getHeight() <= 0 || !getHolder().getSurface().isValid()) {
            listener.getBitmap(null);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                high ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        PixelCopy.request(this, bitmap,
                result -> listener.getBitmap(result == PixelCopy.SUCCESS ? bitmap : null),
                new Handler(Looper.getMainLooper()));
    }
}

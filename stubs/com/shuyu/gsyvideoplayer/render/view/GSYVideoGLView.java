// Stand-in for GSYVideoPlayer's GLSurfaceView render view (not served): a GLES 2 GLSurfaceView sized by
// MeasureHelper that draws the video through a glrender.GLRenderer (the base one unless a custom one is given),
// with a shader effect and an MVP matrix; shots are read back on the GL thread.
package com.shuyu.gsyvideoplayer.render.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import capture.RenderConfig;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;
import glrender.GLRenderer;
import player.PlayerOptions;
import video.render.RenderHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GSYVideoGLView extends GLSurfaceView implements GLSurfaceView.Renderer, IGSYRenderView {

    /** A shader effect: the fragment shader drawing the frame (samplerExternalOES sTexture, varying vTextureCoord). */
    public interface ShaderInterface {
        String getShader(GLSurfaceView view);
    }

    private PlayerOptions surfaceListener;
    private MeasureHelper measureHelper;
    private volatile GLRenderer renderer = new GLRenderer();
    private ShaderInterface effect;
    private float[] mvpMatrix;
    private boolean started;
    private volatile boolean surfaceReady;
    private int width;
    private int height;

    public GSYVideoGLView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }

    public static GSYVideoGLView e(Context context, ViewGroup container, int rotate, PlayerOptions surfaceListener,
                                   MeasureHelper.MeasureFormVideoParamsListener videoParamsListener,
                                   ShaderInterface effect, float[] mvpMatrix, GLRenderer renderer, int renderMode) {
        if (container.getChildCount() > 0) container.removeAllViews();
        GSYVideoGLView view = new GSYVideoGLView(context);
        view.surfaceListener = surfaceListener;
        view.measureHelper = new MeasureHelper(videoParamsListener);
        view.effect = effect;
        view.mvpMatrix = mvpMatrix;
        if (renderer != null) view.renderer = renderer;
        view.prepare(view.renderer);
        view.setRenderer(view);
        view.started = true;
        view.setRenderMode(renderMode);
        view.setRotation(rotate);
        RenderHolder.addCentered(container, view);
        return view;
    }

    private void prepare(GLRenderer r) {
        r.setView(this);
        r.setSurfaceListener(surfaceListener);
        r.setEffect(effect);
        r.setMVPMatrix(mvpMatrix);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureHelper.prepareMeasure(widthMeasureSpec, heightMeasureSpec, (int) getRotation());
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }

    // GL thread: hands each call to the current renderer

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        renderer.onSurfaceCreated(gl, config);
        surfaceReady = true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        renderer.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        renderer.onDrawFrame(gl);
    }

    @Override
    public View getRenderView() {
        return this;
    }

    @Override
    public Bitmap a() {
        // GL content can only be read on the GL thread (see c())
        return null;
    }

    @Override
    public void b() {
        GLRenderer current = renderer;
        queueEvent(current::release);
    }

    @Override
    public void c(RenderConfig listener, boolean high) {
        Handler main = new Handler(Looper.getMainLooper());
        renderer.takeShot(bitmap -> main.post(() -> listener.getBitmap(bitmap)), high);
        requestRender();
    }

    @Override
    public void setRenderMode(int mode) {
        if (started) super.setRenderMode(mode);
    }

    @Override
    public void setGLRenderer(GLRenderer newRenderer) {
        if (newRenderer == null || newRenderer == renderer) return;
        prepare(newRenderer);
        if (!surfaceReady) {
            renderer = newRenderer;
            return;
        }
        GLRenderer old = renderer;
        // the new renderer makes its own texture and Surface on the GL thread and hands it to the player
        queueEvent(() -> {
            old.release();
            newRenderer.onSurfaceCreated(null, null);
            newRenderer.onSurfaceChanged(null, width, height);
            renderer = newRenderer;
        });
    }

    @Override
    public void setGLMVPMatrix(float[] matrix) {
        mvpMatrix = matrix;
        renderer.setMVPMatrix(matrix);
    }

    @Override
    public void setGLEffectFilter(ShaderInterface filter) {
        effect = filter;
        renderer.setEffect(filter);
    }
}

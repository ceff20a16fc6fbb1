// Stand-in for GSYVideoPlayer's render view type (not served), with the short member names the app's
// video/render/RenderHolder calls: a() the current frame, b() release, c() take a shot, d() save a shot.
package com.shuyu.gsyvideoplayer.render.view;

import android.graphics.Bitmap;
import android.view.View;

import capture.CaptureCallback;
import capture.RenderConfig;
import glrender.GLRenderer;

import java.io.File;

public interface IGSYRenderView {
    View getRenderView();

    /** The frame shown now, or null where it cannot be read at once. */
    Bitmap a();

    /** Releases what the view holds for rendering. */
    void b();

    /** Captures the frame shown now and hands it to the listener (high: full colour depth). */
    void c(RenderConfig listener, boolean high);

    /** Captures the frame shown now into the file as PNG and tells the callback. */
    default void d(File file, boolean high, CaptureCallback callback) {
        c(bitmap -> FrameShots.save(bitmap, file, callback), high);
    }

    /** Only the GL render view has render modes, a renderer, a matrix and shader effects. */
    default void setRenderMode(int mode) {
    }

    default void setGLRenderer(GLRenderer renderer) {
    }

    default void setGLMVPMatrix(float[] matrix) {
    }

    default void setGLEffectFilter(GSYVideoGLView.ShaderInterface filter) {
    }
}

// Stand-in for GSYVideoPlayer's GL render (not served), under the name video/render/RenderHolder imports: draws the
// video frame (an external OES texture fed through a SurfaceTexture whose Surface the player draws into) with the
// effect's fragment shader and the MVP matrix. Custom renders extend it.
package glrender;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.Surface;

import capture.RenderConfig;
import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;
import player.PlayerOptions;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\nvoid main() {\n  gl_Position = uMVPMatrix * aPosition;\n"
                    + "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}\n";
    private static final String PLAIN_FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCoord;\n"
                    + "uniform samplerExternalOES sTexture;\nvoid main() {\n  gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n";
    // x, y, z, u, v of the two triangles covering the view
    private static final float[] QUAD = {-1f, -1f, 0f, 0f, 0f, 1f, -1f, 0f, 1f, 0f, -1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f, 1f, 1f};

    protected GLSurfaceView view;
    protected PlayerOptions surfaceListener;
    protected GSYVideoGLView.ShaderInterface effect;
    protected final float[] mvpMatrix = new float[16];
    private final float[] stMatrix = new float[16];
    private final FloatBuffer quad;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private int textureId;
    private int program;
    private boolean programDirty = true;
    private int width;
    private int height;
    private RenderConfig pendingShot;
    private boolean shotHigh;

    public GLRenderer() {
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.setIdentityM(stMatrix, 0);
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
    }

    public void setView(GLSurfaceView view) {
        this.view = view;
    }

    public void setSurfaceListener(PlayerOptions surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    public void setEffect(GSYVideoGLView.ShaderInterface effect) {
        this.effect = effect;
        programDirty = true;
    }

    public void setMVPMatrix(float[] matrix) {
        if (matrix != null) System.arraycopy(matrix, 0, mvpMatrix, 0, 16);
    }

    /** Reads the next drawn frame and hands it to the listener (on the GL thread). */
    public void takeShot(RenderConfig listener, boolean high) {
        shotHigh = high;
        pendingShot = listener;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
        programDirty = true;
        if (surfaceListener != null) surfaceListener.onSurfaceAvailable(surface);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
        if (surfaceListener != null) surfaceListener.onSurfaceSizeChanged(surface, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (surfaceTexture == null) return;
        if (programDirty) {
            if (program != 0) GLES20.glDeleteProgram(program);
            String fragment = effect != null ? effect.getShader(view) : PLAIN_FRAGMENT_SHADER;
            program = buildProgram(VERTEX_SHADER, fragment);
            programDirty = false;
        }
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(stMatrix);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (program != 0) {
            GLES20.glUseProgram(program);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            int position = GLES20.glGetAttribLocation(program, "aPosition");
            int texCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
            quad.position(0);
            GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 20, quad);
            GLES20.glEnableVertexAttribArray(position);
            quad.position(3);
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 20, quad);
            GLES20.glEnableVertexAttribArray(texCoord);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uSTMatrix"), 1, false, stMatrix, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
        RenderConfig shot = pendingShot;
        if (shot != null) {
            pendingShot = null;
            shot.getBitmap(readFrame(shotHigh));
        }
        if (surfaceListener != null) surfaceListener.onSurfaceUpdated(surface);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        if (view != null) view.requestRender();
    }

    /** Lets the player go of the Surface and frees the texture it fed (on the GL thread). */
    public void release() {
        if (surface == null) return;
        if (surfaceListener != null) surfaceListener.onSurfaceDestroyed(surface);
        surface.release();
        surfaceTexture.release();
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        if (program != 0) GLES20.glDeleteProgram(program);
        surface = null;
        surfaceTexture = null;
        program = 0;
    }

    private Bitmap readFrame(boolean high) {
        if (width <= 0 || height <= 0) return null;
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        android.graphics.Matrix flip = new android.graphics.Matrix();
        flip.preScale(1f, -1f);
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, width, height, flip, false);
        return high ? upright : upright.copy(Bitmap.Config.RGB_565, false);
    }

    private static int buildProgram(String vertexSource, String fragmentSource) {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertex == 0 || fragment == 0) return 0;
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}

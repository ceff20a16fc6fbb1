// Stand-in for HBRecorder (not served): records the screen to an MP4 with MediaProjection, a VirtualDisplay and
// MediaRecorder, from the permission result the caller got for MediaProjectionManager's capture intent.
package com.hbisoft.hbrecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import java.io.File;

public class HBRecorder {
    private final Context context;
    private final HBRecorderListener listener;
    private MediaProjection projection;
    private VirtualDisplay display;
    private MediaRecorder recorder;
    private String outputPath;
    private boolean recording;

    public HBRecorder(Context context, HBRecorderListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void setOutputPath(String path) {
        this.outputPath = path;
    }

    public String getFilePath() {
        return outputPath;
    }

    public boolean isBusyRecording() {
        return recording;
    }

    public void startScreenRecording(Intent data, int resultCode) {
        if (recording || data == null || resultCode != Activity.RESULT_OK) {
            if (listener != null && !recording) listener.HBRecorderOnError(100, "no screen capture permission");
            return;
        }
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int width = metrics.widthPixels / 2 * 2;
            int height = metrics.heightPixels / 2 * 2;
            File dir = context.getExternalFilesDir(null);
            if (outputPath == null) {
                outputPath = new File(dir != null ? dir : context.getFilesDir(),
                        "screen_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
            }
            recorder = new MediaRecorder();
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(width, height);
            recorder.setVideoFrameRate(30);
            recorder.setVideoEncodingBitRate(4_000_000);
            recorder.setOutputFile(outputPath);
            recorder.prepare();
            MediaProjectionManager manager =
                    (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            projection = manager.getMediaProjection(resultCode, data);
            projection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    stopScreenRecording();
                }
            }, new Handler(Looper.getMainLooper()));
            display = projection.createVirtualDisplay("HBRecorderStandIn", width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
            recorder.start();
            recording = true;
            if (listener != null) listener.HBRecorderOnStart();
        } catch (Exception e) {
            release();
            if (listener != null) listener.HBRecorderOnError(101, String.valueOf(e.getMessage()));
        }
    }

    public void stopScreenRecording() {
        if (!recording) return;
        recording = false;
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // stopped before any frame was written
        }
        release();
        if (listener != null) listener.HBRecorderOnComplete();
    }

    private void release() {
        if (display != null) display.release();
        display = null;
        if (recorder != null) recorder.release();
        recorder = null;
        if (projection != null) projection.stop();
        projection = null;
    }
}

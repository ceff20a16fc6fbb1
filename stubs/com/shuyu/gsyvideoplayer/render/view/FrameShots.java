// Part of the GSYVideoPlayer render-view stand-in (not served): writes a captured frame to a file as PNG.
package com.shuyu.gsyvideoplayer.render.view;

import android.graphics.Bitmap;

import capture.CaptureCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class FrameShots {
    private FrameShots() {
    }

    static void save(Bitmap bitmap, File file, CaptureCallback callback) {
        boolean ok = false;
        if (bitmap != null) {
            try (OutputStream out = new FileOutputStream(file)) {
                ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                ok = false;
            }
        }
        if (callback != null) callback.result(ok, file);
    }
}

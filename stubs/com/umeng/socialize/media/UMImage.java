// Stand-in for the Umeng share image (not served): holds the image source (resource id, URL/path, file or bitmap).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage extends BaseMediaObject {
    public enum CompressStyle { SCALE, QUALITY }

    public CompressStyle compressStyle = CompressStyle.SCALE;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private final Object source;

    public UMImage(Context context, int resId) { this.source = resId; }

    public UMImage(Context context, String url) { this.source = url; }

    public UMImage(Context context, File file) { this.source = file; }

    public UMImage(Context context, Bitmap bitmap) { this.source = bitmap; }

    public Object getSource() { return source; }
}

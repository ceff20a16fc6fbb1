// Stand-in for XPopup's Glide image loader (not served): loads each image with the served Glide 4.
package com.lxj.xpopup.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

public class SmartGlideImageLoader implements XPopupImageLoader {
    private final boolean highQuality;
    private final int errorImage;

    public SmartGlideImageLoader() {
        this(false, 0);
    }

    public SmartGlideImageLoader(int errorImage) {
        this(false, errorImage);
    }

    public SmartGlideImageLoader(boolean highQuality, int errorImage) {
        this.highQuality = highQuality;
        this.errorImage = errorImage;
    }

    @Override
    public void loadImage(int position, Object url, ImageView imageView) {
        if (errorImage != 0) {
            Glide.with(imageView).load(url).error(errorImage).into(imageView);
        } else {
            Glide.with(imageView).load(url).into(imageView);
        }
    }
}

package mobi.welrano.accelerator.util;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import mobi.welrano.accelerator.model.core.ConfigsManager;

/** Image loading of the old UI (Glide) into an ImageView (other views are left alone): plain, circular, and with rounded corners of radius dp (-1: square). */
public class GlideUtil {

    private static boolean alive(View target) {
        return target instanceof ImageView && target.getContext() != null;
    }

    private static RequestOptions round(int radiusDp) {
        RequestOptions options = new RequestOptions();
        if (radiusDp > 0) {
            options = options.transform(new CenterCrop(), new RoundedCorners(PixelUtils.dp2px(radiusDp)));
        }
        return options;
    }

    public static void showImage(View target, String url) {
        if (alive(target)) {
            ImageView view = (ImageView) target;
            Glide.with(view.getContext()).load(url).into(view);
        }
    }

    public static void showImage(View target, String url, int placeholder) {
        if (alive(target)) {
            ImageView view = (ImageView) target;
            Glide.with(view.getContext()).load(url)
                    .apply(new RequestOptions().placeholder(placeholder).error(placeholder)).into(view);
        }
    }

    /** Like showImage, but never from the cache (the image at url changes). */
    public static void showImage2(View target, String url) {
        if (alive(target)) {
            ImageView view = (ImageView) target;
            Glide.with(view.getContext()).load(url)
                    .apply(new RequestOptions().skipMemoryCache(true)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)).into(view);
        }
    }

    public static void showCircleImage(View target, String url) {
        if (alive(target)) {
            ImageView view = (ImageView) target;
            Glide.with(view.getContext()).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(view);
        }
    }

    public static void loadLogo(View target, String url) {
        showImage(target, url);
    }

    public static void showRoundImage(View target, String url, int radiusDp) {
        if (alive(target)) {
            ImageView view = (ImageView) target;
            Glide.with(view.getContext()).load(url).apply(round(radiusDp)).into(view);
        }
    }

    public static void showRoundImage(View target, int resId, int radiusDp) {
        if (alive(target)) {
            ImageView view = (ImageView) target;
            Glide.with(view.getContext()).load(resId).apply(round(radiusDp)).into(view);
        }
    }

    public static void showRoundImage(View target, String url, int radiusDp, int placeholder) {
        if (alive(target)) {
            ImageView view = (ImageView) target;
            Glide.with(view.getContext()).load(url)
                    .apply(round(radiusDp).placeholder(placeholder).error(placeholder)).into(view);
        }
    }

    /** An image of the icon server by name, cached until its hash changes. */
    public static void showRoundImage(View target, String name, String hash, int radiusDp) {
        if (alive(target)) {
            ImageView view = (ImageView) target;
            Glide.with(view.getContext()).load(ConfigsManager.getInstance().getGameIconDownloadUrl() + name)
                    .apply(round(radiusDp).signature(new ObjectKey(String.valueOf(hash)))).into(view);
        }
    }

    public static void showRoundImageByUrl(View target, String url, int radiusDp, int placeholder) {
        showRoundImage(target, url, radiusDp, placeholder);
    }
}

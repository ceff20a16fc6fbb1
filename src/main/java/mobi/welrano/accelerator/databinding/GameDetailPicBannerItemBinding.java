/*
 * Typed binding for the game_detail_pic_banner_item layout: one ImageView and a bindable picture
 * URL. It is created either by inflating that layout or by binding a view already inflated from
 * it. Each overload without a component passes DataBindingUtil.getDefaultComponent() to the
 * deprecated form that takes one. setPicUrl is abstract, so applying the URL to the image is left
 * to the concrete subclass, and getPicUrl just returns the stored field.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import mobi.welrano.accelerator.R;

public abstract class GameDetailPicBannerItemBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor; the only view this binding exposes.
   */
  @NonNull
  public final ImageView gameImageImg;

  /**
   * Null until a subclass setter stores a value.
   */
  @Bindable
  protected String mPicUrl;

  protected GameDetailPicBannerItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView gameImageImg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gameImageImg = gameImageImg;
  }

  public abstract void setPicUrl(@Nullable String picUrl);

  public String getPicUrl() {
    return mPicUrl;
  }

  @NonNull
  public static GameDetailPicBannerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GameDetailPicBannerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Forwards root and attachToRoot unchanged, so whether the view is attached follows the
    // caller's arguments.
    return ViewDataBinding.<GameDetailPicBannerItemBinding>inflateInternal(inflater, R.layout.game_detail_pic_banner_item, root, attachToRoot, component);
  }

  @NonNull
  public static GameDetailPicBannerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GameDetailPicBannerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached inflation: no parent and no attaching, so the caller places the returned root.
    return ViewDataBinding.<GameDetailPicBannerItemBinding>inflateInternal(inflater, R.layout.game_detail_pic_banner_item, null, false, component);
  }

  public static GameDetailPicBannerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GameDetailPicBannerItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result, so view must come from game_detail_pic_banner_item.
    return (GameDetailPicBannerItemBinding)bind(component, view, R.layout.game_detail_pic_banner_item);
  }
}

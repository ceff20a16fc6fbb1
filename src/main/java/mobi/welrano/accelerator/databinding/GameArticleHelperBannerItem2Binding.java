/*
 * Typed access to a banner page that shows up to four helper tags, each as a numbered icon
 * ImageView and title TextView, with four numbered LinearLayout containers. The one bindable
 * variable is a raw List. Its setter is abstract, and the concrete binding turns list positions 0
 * to 3 into the four icon and title pairs. Instances are built through the static inflate and bind
 * methods, which pass R.layout.game_article_helper_banner_item2 to the data binding library. The
 * overloads without a component use DataBindingUtil's default component.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import java.util.List;

import mobi.welrano.accelerator.R;

public abstract class GameArticleHelperBannerItem2Binding extends ViewDataBinding {
  @NonNull
  public final LinearLayout containerLl1;

  @NonNull
  public final LinearLayout containerLl2;

  @NonNull
  public final LinearLayout containerLl3;

  @NonNull
  public final LinearLayout containerLl4;

  @NonNull
  public final ImageView helperTagIconImg1;

  @NonNull
  public final ImageView helperTagIconImg2;

  @NonNull
  public final ImageView helperTagIconImg3;

  @NonNull
  public final ImageView helperTagIconImg4;

  @NonNull
  public final TextView helperTagTv1;

  @NonNull
  public final TextView helperTagTv2;

  @NonNull
  public final TextView helperTagTv3;

  @NonNull
  public final TextView helperTagTv4;

  /**
   * Raw List with no element type checked here. The concrete binding reads entries through
   * UIUtility.getHelperTagBean, and the field is null until setHelperBeanList runs.
   */
  @Bindable
  protected List mHelperBeanList;

  /**
   * Parameter order is the four containers, then the four icons, then the four titles, and the
   * subclass must pass its slots in exactly this order.
   */
  protected GameArticleHelperBannerItem2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout containerLl1, LinearLayout containerLl2,
      LinearLayout containerLl3, LinearLayout containerLl4, ImageView helperTagIconImg1,
      ImageView helperTagIconImg2, ImageView helperTagIconImg3, ImageView helperTagIconImg4,
      TextView helperTagTv1, TextView helperTagTv2, TextView helperTagTv3, TextView helperTagTv4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerLl1 = containerLl1;
    this.containerLl2 = containerLl2;
    this.containerLl3 = containerLl3;
    this.containerLl4 = containerLl4;
    this.helperTagIconImg1 = helperTagIconImg1;
    this.helperTagIconImg2 = helperTagIconImg2;
    this.helperTagIconImg3 = helperTagIconImg3;
    this.helperTagIconImg4 = helperTagIconImg4;
    this.helperTagTv1 = helperTagTv1;
    this.helperTagTv2 = helperTagTv2;
    this.helperTagTv3 = helperTagTv3;
    this.helperTagTv4 = helperTagTv4;
  }

  /**
   * The implementation is also reached through setVariable with the list's variable id.
   */
  public abstract void setHelperBeanList(@Nullable List helperBeanList);

  /**
   * Returns the last list passed to the setter, unchanged.
   */
  public List getHelperBeanList() {
    return mHelperBeanList;
  }

  @NonNull
  public static GameArticleHelperBannerItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GameArticleHelperBannerItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only lends layout parameters.
    return ViewDataBinding.<GameArticleHelperBannerItem2Binding>inflateInternal(inflater, R.layout.game_article_helper_banner_item2, root, attachToRoot, component);
  }

  @NonNull
  public static GameArticleHelperBannerItem2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GameArticleHelperBannerItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is used, so the caller must attach the returned view.
    return ViewDataBinding.<GameArticleHelperBannerItem2Binding>inflateInternal(inflater, R.layout.game_article_helper_banner_item2, null, false, component);
  }

  public static GameArticleHelperBannerItem2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GameArticleHelperBannerItem2Binding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view inflated from game_article_helper_banner_item2.
    return (GameArticleHelperBannerItem2Binding)bind(component, view, R.layout.game_article_helper_banner_item2);
  }
}

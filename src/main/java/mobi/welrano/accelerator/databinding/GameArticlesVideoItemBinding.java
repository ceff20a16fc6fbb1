/*
 * Typed binding for game_articles_video_item, giving direct access to three TextViews and a
 * RelativeLayout in that layout and holding one bindable GameNewsBean. Inflate overloads build the
 * layout, and bind overloads wrap an existing view. Each component-less overload hands
 * DataBindingUtil.getDefaultComponent() to its deprecated twin. setData is abstract, so the
 * concrete subclass decides how the bean's values reach the views.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.api.response.GameNewsBean;

public abstract class GameArticlesVideoItemBinding extends ViewDataBinding {
  /**
   * The four view fields are filled once by the constructor in the order its parameters list them,
   * all non-null.
   */
  @NonNull
  public final TextView game1AddTimeTv;

  @NonNull
  public final TextView game1ContextTv;

  @NonNull
  public final RelativeLayout game1Rl;

  @NonNull
  public final TextView game1TitleTv;

  /**
   * Written by the subclass setter; getData returns it as last stored, possibly null.
   */
  @Bindable
  protected GameNewsBean mData;

  protected GameArticlesVideoItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView game1AddTimeTv, TextView game1ContextTv,
      RelativeLayout game1Rl, TextView game1TitleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.game1AddTimeTv = game1AddTimeTv;
    this.game1ContextTv = game1ContextTv;
    this.game1Rl = game1Rl;
    this.game1TitleTv = game1TitleTv;
  }

  public abstract void setData(@Nullable GameNewsBean data);

  public GameNewsBean getData() {
    return mData;
  }

  @NonNull
  public static GameArticlesVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GameArticlesVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation goes through ViewDataBinding.inflateInternal with this layout's resource id and
    // whatever component was passed.
    return ViewDataBinding.<GameArticlesVideoItemBinding>inflateInternal(inflater, R.layout.game_articles_video_item, root, attachToRoot, component);
  }

  @NonNull
  public static GameArticlesVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GameArticlesVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller places the returned root view itself.
    return ViewDataBinding.<GameArticlesVideoItemBinding>inflateInternal(inflater, R.layout.game_articles_video_item, null, false, component);
  }

  public static GameArticlesVideoItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GameArticlesVideoItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast to this type requires view to have been inflated from game_articles_video_item.
    return (GameArticlesVideoItemBinding)bind(component, view, R.layout.game_articles_video_item);
  }
}

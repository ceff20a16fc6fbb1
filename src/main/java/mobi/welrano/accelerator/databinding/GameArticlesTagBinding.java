/*
 * Typed binding for the game_articles_tag layout, holding its LinearLayout container and one
 * bindable string named tag. Instances are made by inflating the layout or by binding a view
 * already built from it. The component-less overloads route through
 * DataBindingUtil.getDefaultComponent(). The setter is abstract, so the concrete subclass decides
 * how the string reaches the layout's views.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import mobi.welrano.accelerator.R;

public abstract class GameArticlesTagBinding extends ViewDataBinding {
  /**
   * Assigned once by the constructor; the subclass supplies it from the layout.
   */
  @NonNull
  public final LinearLayout containerLl;

  /**
   * setTag and getTag read and write this field, not any View tag.
   */
  @Bindable
  protected String mTag;

  protected GameArticlesTagBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout containerLl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerLl = containerLl;
  }

  public abstract void setTag(@Nullable String tag);

  public String getTag() {
    return mTag;
  }

  @NonNull
  public static GameArticlesTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GameArticlesTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation goes through ViewDataBinding.inflateInternal with this layout's resource id and
    // the given component.
    return ViewDataBinding.<GameArticlesTagBinding>inflateInternal(inflater, R.layout.game_articles_tag, root, attachToRoot, component);
  }

  @NonNull
  public static GameArticlesTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GameArticlesTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached from any parent; the caller must add the returned binding's root to a
    // hierarchy.
    return ViewDataBinding.<GameArticlesTagBinding>inflateInternal(inflater, R.layout.game_articles_tag, null, false, component);
  }

  public static GameArticlesTagBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GameArticlesTagBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires view to have been inflated from game_articles_tag.
    return (GameArticlesTagBinding)bind(component, view, R.layout.game_articles_tag);
  }
}

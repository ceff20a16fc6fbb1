/*
 * Exposes the game_articles_pic2 layout as a typed object: its ImageView plus a bindable picture
 * URL and GameDetailPicListener. Instances come from inflate, which builds the layout, or bind,
 * which wraps a view already inflated from it. Overloads lacking a component pass
 * DataBindingUtil.getDefaultComponent() on to the deprecated variants. Setters are left abstract
 * for the concrete subclass, and the getters read back the protected fields it writes.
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
import mobi.welrano.accelerator.adapter.listener.GameDetailPicListener;

public abstract class GameArticlesPic2Binding extends ViewDataBinding {
  /**
   * Assigned exactly once by the constructor, from whatever view the subclass passed in.
   */
  @NonNull
  public final ImageView picImg;

  @Bindable
  protected String mPicUrl;

  /**
   * Held for the subclass setter to store; getGameDetailPicListener returns it unchanged, null if
   * never set.
   */
  @Bindable
  protected GameDetailPicListener mGameDetailPicListener;

  protected GameArticlesPic2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView picImg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.picImg = picImg;
  }

  public abstract void setPicUrl(@Nullable String picUrl);

  public String getPicUrl() {
    return mPicUrl;
  }

  public abstract void setGameDetailPicListener(@Nullable GameDetailPicListener gameDetailPicListener);

  public GameDetailPicListener getGameDetailPicListener() {
    return mGameDetailPicListener;
  }

  @NonNull
  public static GameArticlesPic2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GameArticlesPic2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Forwards the caller's root and attachToRoot unchanged, so attaching follows LayoutInflater's
    // usual rules for those two arguments.
    return ViewDataBinding.<GameArticlesPic2Binding>inflateInternal(inflater, R.layout.game_articles_pic2, root, attachToRoot, component);
  }

  @NonNull
  public static GameArticlesPic2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GameArticlesPic2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GameArticlesPic2Binding>inflateInternal(inflater, R.layout.game_articles_pic2, null, false, component);
  }

  public static GameArticlesPic2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GameArticlesPic2Binding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast, so view must have been inflated from game_articles_pic2 for this to
    // succeed.
    return (GameArticlesPic2Binding)bind(component, view, R.layout.game_articles_pic2);
  }
}

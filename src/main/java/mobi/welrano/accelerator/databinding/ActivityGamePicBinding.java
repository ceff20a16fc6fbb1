/*
 * Typed handle for the game picture layout. It exposes the Banner and its RectangleIndicator and
 * holds two bindable variables: a GamesManager.GameInfo2 and a GetGameArticlesResp. The setters
 * are abstract, so the concrete binding decides what a change triggers. The getters return the
 * protected fields, which stay null until a setter runs. Instances come from the static inflate
 * and bind methods, which pass R.layout.activity_game_pic to the data binding library.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.api.response.GetGameArticlesResp;
import mobi.welrano.accelerator.model.core.GamesManager;

public abstract class ActivityGamePicBinding extends ViewDataBinding {
  @NonNull
  public final Banner banner;

  @NonNull
  public final RectangleIndicator indicator;

  /**
   * Written only through setGameInfo2 or setVariable, and null until one of them runs.
   */
  @Bindable
  protected GamesManager.GameInfo2 mGameInfo2;

  /**
   * Same rule as mGameInfo2: it is set through setRootData, and getRootData returns null before
   * that.
   */
  @Bindable
  protected GetGameArticlesResp mRootData;

  protected ActivityGamePicBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Banner banner, RectangleIndicator indicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.banner = banner;
    this.indicator = indicator;
  }

  /**
   * Implementations are also reached through setVariable when the matching variable id is passed.
   */
  public abstract void setGameInfo2(@Nullable GamesManager.GameInfo2 gameInfo2);

  public GamesManager.GameInfo2 getGameInfo2() {
    return mGameInfo2;
  }

  public abstract void setRootData(@Nullable GetGameArticlesResp rootData);

  public GetGameArticlesResp getRootData() {
    return mRootData;
  }

  @NonNull
  public static ActivityGamePicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGamePicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the banner layout is added to root or only takes its layout
    // parameters.
    return ViewDataBinding.<ActivityGamePicBinding>inflateInternal(inflater, R.layout.activity_game_pic, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGamePicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGamePicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent, so the caller must attach the returned root view.
    return ViewDataBinding.<ActivityGamePicBinding>inflateInternal(inflater, R.layout.activity_game_pic, null, false, component);
  }

  public static ActivityGamePicBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGamePicBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view inflated from activity_game_pic.
    return (ActivityGamePicBinding)bind(component, view, R.layout.activity_game_pic);
  }
}

/*
 * Gives typed access to the views of the activity_game_articles_native layout and to four bindable
 * variables that the layout's expressions can read. An instance comes from one of the inflate
 * overloads, which build the view tree from that layout, or from bind, which wraps a view already
 * inflated from it. Either way the constructor only receives the views and stores them in final
 * fields. The four variables are then supplied through abstract setters that a concrete subclass
 * must implement, while the matching getters simply return the protected fields those setters are
 * expected to fill.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.Banner;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.adapter.listener.GameNewsListener;
import mobi.welrano.accelerator.apiplus.api.response.GetGameArticlesResp;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.viewmodel.GameArticlesNativeViewModel;

import xyz.doikki.videoplayer.player.VideoView;

public abstract class ActivityGameArticlesNativeBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout accgameRl;

  @NonNull
  public final RelativeLayout barRl;

  @NonNull
  public final TextView bgTv;

  @NonNull
  public final Button btBookGame;

  @NonNull
  public final Button btDownload;

  @NonNull
  public final Button btInstall;

  @NonNull
  public final ProgressBar downloadPb;

  @NonNull
  public final RecyclerView favorGameRv;

  @NonNull
  public final ImageView freegameImg;

  @NonNull
  public final TextView game1AddTimeTv;

  @NonNull
  public final TextView game1ContextTv;

  @NonNull
  public final RelativeLayout game1Rl;

  @NonNull
  public final TextView game1TitleTv;

  @NonNull
  public final TextView game2AddTimeTv;

  @NonNull
  public final TextView game2ContextTv;

  @NonNull
  public final RelativeLayout game2Rl;

  @NonNull
  public final TextView game2TitleTv;

  @NonNull
  public final ImageView gameAccingSignImg;

  @NonNull
  public final TextView gameDetailNoInfoTv;

  @NonNull
  public final TextView gameDetailTv;

  @NonNull
  public final ImageView gameIconImg;

  @NonNull
  public final RelativeLayout gameIconRl;

  @NonNull
  public final RecyclerView gameImgRv;

  @NonNull
  public final TextView gameNameTv;

  @NonNull
  public final RecyclerView gameTagRv;

  @NonNull
  public final ImageView gameTopPicImg;

  /**
   * This is the VideoView from the xyz.doikki player library, not android.widget.VideoView, so its
   * playback and lifecycle calls follow that library's API.
   */
  @NonNull
  public final VideoView gameTopVideo;

  /**
   * Banner comes from the com.youth.banner library. newNewsBanner below uses the same type.
   */
  @NonNull
  public final Banner helperBanner;

  /**
   * Despite the Tv suffix this field is a ViewFlipper, so TextView methods such as setText are not
   * available on it directly.
   */
  @NonNull
  public final ViewFlipper helperNoticeTv;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView line1;

  @NonNull
  public final TextView line2;

  @NonNull
  public final ImageView loadingImg;

  @NonNull
  public final LinearLayout loadingLl;

  @NonNull
  public final TextView mask;

  @NonNull
  public final RelativeLayout maskLl;

  @NonNull
  public final ImageView mianfeiSignImg;

  @NonNull
  public final ImageView multiZoneGameImg;

  @NonNull
  public final Banner newNewsBanner;

  @NonNull
  public final TextView packageSizeTv;

  /**
   * Declared as a Button even though the name suggests plain text, so it accepts click listeners
   * as well as text.
   */
  @NonNull
  public final Button progressText;

  @NonNull
  public final RelativeLayout relativeLayoutProgress;

  @NonNull
  public final LinearLayout rootLl;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView showMoreIntroduceTv;

  @NonNull
  public final TextView systemVerisonTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final RelativeLayout toolbarRl;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tv4;

  @NonNull
  public final TextView tv5;

  @NonNull
  public final TextView tv6;

  @NonNull
  public final TextView tvmessageCustProgressbar;

  @NonNull
  public final TextView updateDataTv;

  @NonNull
  public final TextView versionCodeTv;

  /**
   * The bindable variables start as null and stay null until the matching setter is called. Code
   * reading them through the getters must therefore handle null before binding has happened.
   */
  @Bindable
  protected GamesManager.GameInfo2 mGameInfo2;

  @Bindable
  protected GetGameArticlesResp mRootData;

  @Bindable
  protected GameNewsListener mGameNewListener;

  @Bindable
  protected GameArticlesNativeViewModel mViewmodel;

  /**
   * Parameter order must match the field order the subclass passes in. Two views of the same type,
   * such as tv1 to tv6, would otherwise be silently swapped.
   */
  protected ActivityGameArticlesNativeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout accgameRl, RelativeLayout barRl, TextView bgTv,
      Button btBookGame, Button btDownload, Button btInstall, ProgressBar downloadPb,
      RecyclerView favorGameRv, ImageView freegameImg, TextView game1AddTimeTv,
      TextView game1ContextTv, RelativeLayout game1Rl, TextView game1TitleTv,
      TextView game2AddTimeTv, TextView game2ContextTv, RelativeLayout game2Rl,
      TextView game2TitleTv, ImageView gameAccingSignImg, TextView gameDetailNoInfoTv,
      TextView gameDetailTv, ImageView gameIconImg, RelativeLayout gameIconRl,
      RecyclerView gameImgRv, TextView gameNameTv, RecyclerView gameTagRv, ImageView gameTopPicImg,
      VideoView gameTopVideo, Banner helperBanner, ViewFlipper helperNoticeTv, ImageView ivBack,
      TextView line1, TextView line2, ImageView loadingImg, LinearLayout loadingLl, TextView mask,
      RelativeLayout maskLl, ImageView mianfeiSignImg, ImageView multiZoneGameImg,
      Banner newNewsBanner, TextView packageSizeTv, Button progressText,
      RelativeLayout relativeLayoutProgress, LinearLayout rootLl, ScrollView scrollView,
      TextView showMoreIntroduceTv, TextView systemVerisonTv, TextView titleTv,
      RelativeLayout toolbarRl, TextView tv1, TextView tv2, TextView tv3, TextView tv4, TextView tv5,
      TextView tv6, TextView tvmessageCustProgressbar, TextView updateDataTv, TextView versionCodeTv) {
    // The super call has to come first. It records the binding component, the root view and how
    // many local observable fields the binding tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.accgameRl = accgameRl;
    this.barRl = barRl;
    this.bgTv = bgTv;
    this.btBookGame = btBookGame;
    this.btDownload = btDownload;
    this.btInstall = btInstall;
    this.downloadPb = downloadPb;
    this.favorGameRv = favorGameRv;
    this.freegameImg = freegameImg;
    this.game1AddTimeTv = game1AddTimeTv;
    this.game1ContextTv = game1ContextTv;
    this.game1Rl = game1Rl;
    this.game1TitleTv = game1TitleTv;
    this.game2AddTimeTv = game2AddTimeTv;
    this.game2ContextTv = game2ContextTv;
    this.game2Rl = game2Rl;
    this.game2TitleTv = game2TitleTv;
    this.gameAccingSignImg = gameAccingSignImg;
    this.gameDetailNoInfoTv = gameDetailNoInfoTv;
    this.gameDetailTv = gameDetailTv;
    this.gameIconImg = gameIconImg;
    this.gameIconRl = gameIconRl;
    this.gameImgRv = gameImgRv;
    this.gameNameTv = gameNameTv;
    this.gameTagRv = gameTagRv;
    this.gameTopPicImg = gameTopPicImg;
    this.gameTopVideo = gameTopVideo;
    this.helperBanner = helperBanner;
    this.helperNoticeTv = helperNoticeTv;
    this.ivBack = ivBack;
    this.line1 = line1;
    this.line2 = line2;
    this.loadingImg = loadingImg;
    this.loadingLl = loadingLl;
    this.mask = mask;
    this.maskLl = maskLl;
    this.mianfeiSignImg = mianfeiSignImg;
    this.multiZoneGameImg = multiZoneGameImg;
    this.newNewsBanner = newNewsBanner;
    this.packageSizeTv = packageSizeTv;
    this.progressText = progressText;
    this.relativeLayoutProgress = relativeLayoutProgress;
    this.rootLl = rootLl;
    this.scrollView = scrollView;
    this.showMoreIntroduceTv = showMoreIntroduceTv;
    this.systemVerisonTv = systemVerisonTv;
    this.titleTv = titleTv;
    this.toolbarRl = toolbarRl;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tv4 = tv4;
    this.tv5 = tv5;
    this.tv6 = tv6;
    this.tvmessageCustProgressbar = tvmessageCustProgressbar;
    this.updateDataTv = updateDataTv;
    this.versionCodeTv = versionCodeTv;
  }

  /**
   * Abstract because storing the value and any notification of the layout is left to the concrete
   * subclass. getGameInfo2 only returns whatever that implementation stored in mGameInfo2.
   */
  public abstract void setGameInfo2(GamesManager.GameInfo2 gameInfo2);

  public GamesManager.GameInfo2 getGameInfo2() {
    return mGameInfo2;
  }

  public abstract void setRootData(GetGameArticlesResp rootData);

  public GetGameArticlesResp getRootData() {
    return mRootData;
  }

  public abstract void setGameNewListener(GameNewsListener gameNewListener);

  public GameNewsListener getGameNewListener() {
    return mGameNewListener;
  }

  /**
   * Same contract as the other setters. getViewmodel returns mViewmodel, which is null until this
   * has been called.
   */
  public abstract void setViewmodel(GameArticlesNativeViewModel viewmodel);

  public GameArticlesNativeViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Convenience overload that supplies DataBindingUtil's default component, so callers need not
   * pass one.
   */
  @NonNull
  public static ActivityGameArticlesNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGameArticlesNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the fixed layout id. When attachToRoot is true and root is non-null, the new tree
    // is added to root. Otherwise root, if given, only supplies layout parameters.
    return ViewDataBinding.<ActivityGameArticlesNativeBinding>inflateInternal(inflater, R.layout.activity_game_articles_native, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGameArticlesNativeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGameArticlesNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the returned view is detached and gets no layout parameters
    // from a parent. The caller must add it to a container, for example through setContentView.
    return ViewDataBinding.<ActivityGameArticlesNativeBinding>inflateInternal(inflater, R.layout.activity_game_articles_native, null, false, component);
  }

  /**
   * Wraps a view inflated elsewhere, such as one from setContentView, instead of creating a new
   * view tree.
   */
  public static ActivityGameArticlesNativeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGameArticlesNativeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from activity_game_articles_native.
    // ViewDataBinding.bind is handed that layout id so it can create the matching binding type.
    return (ActivityGameArticlesNativeBinding)bind(component, view, R.layout.activity_game_articles_native);
  }
}

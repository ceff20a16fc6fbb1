/*
 * Gives typed access to the six views of the native-video articles layout, and provides the static
 * methods that build such a binding. Callers either inflate the layout through an inflate overload
 * or wrap a view that is already inflated with bind. Both paths pass
 * R.layout.activity_game_articles_native_video to the data binding library, which creates the
 * concrete subclass and fills the final view fields through the protected constructor. The fields
 * are assigned once and never reassigned, so references taken from them stay valid for the life of
 * the binding.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import mobi.welrano.accelerator.R;

import xyz.doikki.videoplayer.player.VideoView;

public abstract class ActivityGameArticlesNativeVideoBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout barRl;

  @NonNull
  public final VideoView gameTopVideo;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout rootLl;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final RecyclerView videoRv;

  /**
   * Receives views that the subclass has already located in the inflated tree and stores them as
   * they are; _localFieldCount goes straight to ViewDataBinding.
   */
  protected ActivityGameArticlesNativeVideoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout barRl, VideoView gameTopVideo, ImageView ivBack,
      LinearLayout rootLl, TextView tv3, RecyclerView videoRv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barRl = barRl;
    this.gameTopVideo = gameTopVideo;
    this.ivBack = ivBack;
    this.rootLl = rootLl;
    this.tv3 = tv3;
    this.videoRv = videoRv;
  }

  @NonNull
  public static ActivityGameArticlesNativeVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, so callers who never installed one get
    // the same result as passing null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGameArticlesNativeVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters, and the caller must add the view itself.
    return ViewDataBinding.<ActivityGameArticlesNativeVideoBinding>inflateInternal(inflater, R.layout.activity_game_articles_native_video, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGameArticlesNativeVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGameArticlesNativeVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the root view gets no parent layout
    // parameters and is not attached anywhere.
    return ViewDataBinding.<ActivityGameArticlesNativeVideoBinding>inflateInternal(inflater, R.layout.activity_game_articles_native_video, null, false, component);
  }

  public static ActivityGameArticlesNativeVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGameArticlesNativeVideoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is valid because the lookup is keyed to this class's own layout id.
    return (ActivityGameArticlesNativeVideoBinding)bind(component, view, R.layout.activity_game_articles_native_video);
  }
}

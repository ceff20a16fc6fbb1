/*
 * Binds the game library layout to typed fields: seven children under a LinearLayout root, one of
 * them an included state layout wrapped in its own binding. Both inflate methods end in bind,
 * which looks up the children in a fixed order. The private constructor runs only after all seven
 * lookups succeed. When one fails, bind stops at that point and throws a NullPointerException
 * naming that id.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.welrano.accelerator.R;

/**
 * An instance holds references into exactly one inflated tree, taken once in bind and never
 * reassigned.
 */
public final class ActivityDolphinGameLibraryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView gameList;

  /**
   * Wraps the included state layout's root in its own binding rather than exposing the root view.
   */
  @NonNull
  public final LayoutStateCommonResultBinding stateLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout overlayContainer;

  @NonNull
  public final TextView emptyText;

  private ActivityDolphinGameLibraryBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconImage, @NonNull TextView titleText, @NonNull RecyclerView gameList,
      @NonNull LayoutStateCommonResultBinding stateLayout, @NonNull ProgressBar progressBar,
      @NonNull FrameLayout overlayContainer, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.gameList = gameList;
    this.stateLayout = stateLayout;
    this.progressBar = progressBar;
    this.overlayContainer = overlayContainer;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDolphinGameLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDolphinGameLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false means the inflater returns the layout's own root, not the parent, so bind searches the
    // right tree.
    View root = inflater.inflate(R.layout.activity_dolphin_game_library, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent; otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDolphinGameLibraryBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = R.id.icon_image;
      // Lookups run top to bottom; with both icon_image and progress_bar absent, only icon_image
      // would appear in the message.
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.game_list;
      RecyclerView gameList = ViewBindings.findChildViewById(rootView, id);
      if (gameList == null) {
        break missingId;
      }

      id = R.id.state_layout;
      // Taken as a plain View because the include root is handed to LayoutStateCommonResultBinding
      // right after the null check.
      View stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }
      // Built before progress_bar, overlay_container and empty_text are checked, so it is
      // discarded if any of them is missing.
      LayoutStateCommonResultBinding binding_stateLayout = LayoutStateCommonResultBinding.bind(stateLayout);

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.overlay_container;
      FrameLayout overlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (overlayContainer == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // titleText and emptyText are both TextView, so passing them in the wrong order would
      // compile yet bind each field to the other view. The cast needs a LinearLayout root.
      return new ActivityDolphinGameLibraryBinding((LinearLayout) rootView, iconImage, titleText,
          gameList, binding_stateLayout, progressBar, overlayContainer, emptyText);
    }
    // id still holds the lookup that failed, giving a message naming a view such as
    // "mobi.welrano.accelerator:id/empty_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

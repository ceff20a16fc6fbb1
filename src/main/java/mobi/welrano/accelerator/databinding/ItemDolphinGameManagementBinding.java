package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.welrano.accelerator.R;

/**
 * Binds a game management row: icon, name, the three storage sizes and the open/clear buttons.
 */
public final class ItemDolphinGameManagementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView gameIcon;

  @NonNull
  public final TextView gameName;

  @NonNull
  public final TextView appSize;

  @NonNull
  public final TextView cacheSize;

  @NonNull
  public final TextView dataSize;

  @NonNull
  public final View openButton;

  @NonNull
  public final TextView clearCacheButton;

  @NonNull
  public final TextView clearDataButton;

  private ItemDolphinGameManagementBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView gameIcon,
      @NonNull TextView gameName,
      @NonNull TextView appSize,
      @NonNull TextView cacheSize,
      @NonNull TextView dataSize,
      @NonNull View openButton,
      @NonNull TextView clearCacheButton,
      @NonNull TextView clearDataButton) {
    this.rootView = rootView;
    this.gameIcon = gameIcon;
    this.gameName = gameName;
    this.appSize = appSize;
    this.cacheSize = cacheSize;
    this.dataSize = dataSize;
    this.openButton = openButton;
    this.clearCacheButton = clearCacheButton;
    this.clearDataButton = clearDataButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDolphinGameManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDolphinGameManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added by hand so bind always gets the layout root, not the parent.
    View root = inflater.inflate(R.layout.item_dolphin_game_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Its root must be a LinearLayout.
   */
  @NonNull
  public static ItemDolphinGameManagementBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.game_icon;
      ImageView gameIcon = ViewBindings.findChildViewById(rootView, id);
      if (gameIcon == null) {
        break missingId;
      }

      id = R.id.game_name;
      TextView gameName = ViewBindings.findChildViewById(rootView, id);
      if (gameName == null) {
        break missingId;
      }

      id = R.id.app_size;
      TextView appSize = ViewBindings.findChildViewById(rootView, id);
      if (appSize == null) {
        break missingId;
      }

      id = R.id.cache_size;
      TextView cacheSize = ViewBindings.findChildViewById(rootView, id);
      if (cacheSize == null) {
        break missingId;
      }

      id = R.id.data_size;
      TextView dataSize = ViewBindings.findChildViewById(rootView, id);
      if (dataSize == null) {
        break missingId;
      }

      id = R.id.open_button;
      View openButton = ViewBindings.findChildViewById(rootView, id);
      if (openButton == null) {
        break missingId;
      }

      id = R.id.clear_cache_button;
      TextView clearCacheButton = ViewBindings.findChildViewById(rootView, id);
      if (clearCacheButton == null) {
        break missingId;
      }

      id = R.id.clear_data_button;
      TextView clearDataButton = ViewBindings.findChildViewById(rootView, id);
      if (clearDataButton == null) {
        break missingId;
      }

      return new ItemDolphinGameManagementBinding((LinearLayout) rootView, gameIcon, gameName, appSize, cacheSize, dataSize, openButton, clearCacheButton, clearDataButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

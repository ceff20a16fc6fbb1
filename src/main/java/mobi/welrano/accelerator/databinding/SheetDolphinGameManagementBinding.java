/*
 * Wraps a game-management sheet that is already inflated, giving bind but no inflate. bind looks
 * up the close icon, the content container and the RecyclerView list in that order. It returns a
 * holder with the LinearLayout root once all three exist, and otherwise throws a
 * NullPointerException naming the first missing id.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.welrano.accelerator.R;

public final class SheetDolphinGameManagementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final LinearLayout contentContainer;

  /**
   * Bound only as a view; bind sets no adapter or layout manager, so the caller sets them.
   */
  @NonNull
  public final RecyclerView gameList;

  private SheetDolphinGameManagementBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeIcon, @NonNull LinearLayout contentContainer,
      @NonNull RecyclerView gameList) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.contentContainer = contentContainer;
    this.gameList = gameList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetDolphinGameManagementBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.close_icon;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // Checked last, so if the list and an earlier child are both missing, the earlier one is
      // reported.
      id = R.id.game_list;
      RecyclerView gameList = ViewBindings.findChildViewById(rootView, id);
      if (gameList == null) {
        break missingId;
      }

      // The unchecked cast needs the sheet's top view to be a LinearLayout.
      return new SheetDolphinGameManagementBinding((LinearLayout) rootView, closeIcon,
          contentContainer, gameList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

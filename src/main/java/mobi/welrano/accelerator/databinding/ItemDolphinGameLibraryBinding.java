package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.dolphinspace.ui.widget.DolphinGameLibraryCardView;

/**
 * Binds a game library row holding one library card.
 */
public final class ItemDolphinGameLibraryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DolphinGameLibraryCardView gameCard;

  private ItemDolphinGameLibraryBinding(@NonNull LinearLayout rootView,
      @NonNull DolphinGameLibraryCardView gameCard) {
    this.rootView = rootView;
    this.gameCard = gameCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDolphinGameLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDolphinGameLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added by hand so bind always gets the layout root, not the parent.
    View root = inflater.inflate(R.layout.item_dolphin_game_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Its root must be a LinearLayout.
   */
  @NonNull
  public static ItemDolphinGameLibraryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.game_card;
      DolphinGameLibraryCardView gameCard = ViewBindings.findChildViewById(rootView, id);
      if (gameCard == null) {
        break missingId;
      }

      return new ItemDolphinGameLibraryBinding((LinearLayout) rootView, gameCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.dolphinspace.ui.widget.DolphinHomeGameCardView;
import mobi.welrano.accelerator.widget.MySwipeMenuLayout;

/**
 * Binds a home space game row: the game card is the swipe content, the delete button its menu.
 */
public final class ItemDolphinSpaceGameBinding implements ViewBinding {
  @NonNull
  private final MySwipeMenuLayout rootView;

  @NonNull
  public final DolphinHomeGameCardView gameCard;

  @NonNull
  public final View deleteButton;

  private ItemDolphinSpaceGameBinding(@NonNull MySwipeMenuLayout rootView,
      @NonNull DolphinHomeGameCardView gameCard,
      @NonNull View deleteButton) {
    this.rootView = rootView;
    this.gameCard = gameCard;
    this.deleteButton = deleteButton;
  }

  @Override
  @NonNull
  public MySwipeMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDolphinSpaceGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDolphinSpaceGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added by hand so bind always gets the layout root, not the parent.
    View root = inflater.inflate(R.layout.item_dolphin_space_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Its root must be a MySwipeMenuLayout.
   */
  @NonNull
  public static ItemDolphinSpaceGameBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.game_card;
      DolphinHomeGameCardView gameCard = ViewBindings.findChildViewById(rootView, id);
      if (gameCard == null) {
        break missingId;
      }

      id = R.id.delete_button;
      View deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      return new ItemDolphinSpaceGameBinding((MySwipeMenuLayout) rootView, gameCard, deleteButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

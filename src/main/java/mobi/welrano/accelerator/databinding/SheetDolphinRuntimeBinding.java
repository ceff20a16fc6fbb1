package mobi.welrano.accelerator.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.welrano.accelerator.R;

/**
 * Binds the space runtime sheet: status icon and texts, progress bar, game management entry and two buttons.
 */
public final class SheetDolphinRuntimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View closeButton;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View gameManagementEntry;

  @NonNull
  public final TextView gameManagementEntryText;

  @NonNull
  public final TextView primaryButton;

  @NonNull
  public final TextView secondaryButton;

  private SheetDolphinRuntimeBinding(@NonNull LinearLayout rootView,
      @NonNull View closeButton,
      @NonNull ImageView statusIcon,
      @NonNull TextView titleText,
      @NonNull TextView descText,
      @NonNull ProgressBar progressBar,
      @NonNull View gameManagementEntry,
      @NonNull TextView gameManagementEntryText,
      @NonNull TextView primaryButton,
      @NonNull TextView secondaryButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.statusIcon = statusIcon;
    this.titleText = titleText;
    this.descText = descText;
    this.progressBar = progressBar;
    this.gameManagementEntry = gameManagementEntry;
    this.gameManagementEntryText = gameManagementEntryText;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Its root must be a LinearLayout.
   */
  @NonNull
  public static SheetDolphinRuntimeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.close_button;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.desc_text;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.game_management_entry;
      View gameManagementEntry = ViewBindings.findChildViewById(rootView, id);
      if (gameManagementEntry == null) {
        break missingId;
      }

      id = R.id.game_management_entry_text;
      TextView gameManagementEntryText = ViewBindings.findChildViewById(rootView, id);
      if (gameManagementEntryText == null) {
        break missingId;
      }

      id = R.id.primary_button;
      TextView primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      TextView secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      return new SheetDolphinRuntimeBinding((LinearLayout) rootView, closeButton, statusIcon, titleText, descText, progressBar, gameManagementEntry, gameManagementEntryText, primaryButton, secondaryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

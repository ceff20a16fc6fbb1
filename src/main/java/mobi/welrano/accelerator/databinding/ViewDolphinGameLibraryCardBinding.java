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
import mobi.welrano.accelerator.dolphinspace.ui.widget.DolphinGameActionView;

/**
 * Binds the game library card: icon, name, summary, badge, tags and action button.
 */
public final class ViewDolphinGameLibraryCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final View badge;

  @NonNull
  public final TextView tagsText;

  @NonNull
  public final DolphinGameActionView actionButton;

  private ViewDolphinGameLibraryCardBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconImage,
      @NonNull TextView nameText,
      @NonNull TextView summaryText,
      @NonNull View badge,
      @NonNull TextView tagsText,
      @NonNull DolphinGameActionView actionButton) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.nameText = nameText;
    this.summaryText = summaryText;
    this.badge = badge;
    this.tagsText = tagsText;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDolphinGameLibraryCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDolphinGameLibraryCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added by hand so bind always gets the layout root, not the parent.
    View root = inflater.inflate(R.layout.view_dolphin_game_library_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Its root must be a LinearLayout.
   */
  @NonNull
  public static ViewDolphinGameLibraryCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.summary_text;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.badge;
      View badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.tags_text;
      TextView tagsText = ViewBindings.findChildViewById(rootView, id);
      if (tagsText == null) {
        break missingId;
      }

      id = R.id.action_button;
      DolphinGameActionView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      return new ViewDolphinGameLibraryCardBinding((LinearLayout) rootView, iconImage, nameText, summaryText, badge, tagsText, actionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

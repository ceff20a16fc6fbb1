/*
 * Binds the views of the layout_game_action_btn_game_item layout to typed fields, so callers reach
 * them without repeated lookups. inflate builds the view tree from the layout and hands its root
 * to bind. bind finds each required child by ID, casts the root itself to the container type and
 * builds the holder through the private constructor. A child that cannot be found stops binding
 * with a NullPointerException naming the missing ID, so a returned instance has every field set
 * once.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeLinearLayout;
import com.cy.necessaryview.shapeview.RecShapeRelativeLayout;

import mobi.welrano.accelerator.R;

public final class LayoutGameActionBtnGameItemBinding implements ViewBinding {
  @NonNull
  private final RecShapeRelativeLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final RecShapeLinearLayout statusLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecShapeLinearLayout actionLayout;

  /**
   * Same object that getRoot returns: bind takes it by casting the root, not by an ID lookup.
   */
  @NonNull
  public final RecShapeRelativeLayout containerLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Space spacer;

  private LayoutGameActionBtnGameItemBinding(@NonNull RecShapeRelativeLayout rootView,
      @NonNull ImageView iconImage, @NonNull RelativeLayout contentLayout,
      @NonNull RecShapeLinearLayout statusLayout, @NonNull TextView titleText,
      @NonNull RecShapeLinearLayout actionLayout, @NonNull RecShapeRelativeLayout containerLayout,
      @NonNull ProgressBar progressBar, @NonNull Space spacer) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.statusLayout = statusLayout;
    this.titleText = titleText;
    this.actionLayout = actionLayout;
    this.containerLayout = containerLayout;
    this.progressBar = progressBar;
    this.spacer = spacer;
  }

  @Override
  @NonNull
  public RecShapeRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGameActionBtnGameItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGameActionBtnGameItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the root's layout params suit that parent, but never lets the inflater
    // attach. Attaching is done by hand below, so bind always receives the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.layout_game_action_btn_game_item, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGameActionBtnGameItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its ID.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id naming the view that
    // failed. For example, if status_layout is absent, icon_image and content_layout_3 are found,
    // the break happens with id set to R.id.status_layout, and the message names that resource.
    missingId: {
      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.content_layout_3;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.status_layout;
      RecShapeLinearLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.title_text_4;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.action_layout;
      RecShapeLinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      // No lookup here, because the container is the root itself. A root that is not a
      // RecShapeRelativeLayout fails with a ClassCastException instead of the missing-view error.
      RecShapeRelativeLayout containerLayout = (RecShapeRelativeLayout) rootView;

      id = R.id.progress_bar_2;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast again for the rootView field.
      return new LayoutGameActionBtnGameItemBinding((RecShapeRelativeLayout) rootView, iconImage,
          contentLayout, statusLayout, titleText, actionLayout, containerLayout, progressBar,
          spacer);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its
    // package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

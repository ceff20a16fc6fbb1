/*
 * Binds the layout_state_game_details_empty layout: a RelativeLayout root, also exposed as
 * containerLayout, a nested details layout, an icon and a text. inflate builds the tree and passes
 * the root to bind. bind looks up details_layout, close_icon_view and text_view in that order and
 * throws a NullPointerException naming the first one missing. The icon and text use the same ID
 * constants as LayoutStateEmptyBinding.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.welrano.accelerator.R;

public final class LayoutStateGameDetailsEmptyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout detailsLayout;

  /**
   * Same object that getRoot returns, taken by casting the root in bind.
   */
  @NonNull
  public final RelativeLayout containerLayout;

  /**
   * Found through R.id.close_icon_view. This is the same constant LayoutStateEmptyBinding uses,
   * since R IDs are shared across layouts.
   */
  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final TextView emptyText;

  private LayoutStateGameDetailsEmptyBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout detailsLayout, @NonNull RelativeLayout containerLayout,
      @NonNull ImageView emptyIcon, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.detailsLayout = detailsLayout;
    this.containerLayout = containerLayout;
    this.emptyIcon = emptyIcon;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStateGameDetailsEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStateGameDetailsEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_state_game_details_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStateGameDetailsEmptyBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its ID.
    int id;
    missingId: {
      id = R.id.details_layout;
      RelativeLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      // Cast after details_layout is found, so a root of another type fails here with
      // ClassCastException rather than with the missing-view error.
      RelativeLayout containerLayout = (RelativeLayout) rootView;

      id = R.id.close_icon_view;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      return new LayoutStateGameDetailsEmptyBinding((RelativeLayout) rootView, detailsLayout,
          containerLayout, emptyIcon, emptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

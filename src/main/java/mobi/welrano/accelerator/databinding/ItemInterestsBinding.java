/*
 * Wraps an already inflated item_interests view. bind casts the root to LinearLayout, which also
 * serves as llContainer, then fetches four required children by id in a fixed order and stores
 * them in final fields. The first missing child stops the search and raises a NullPointerException
 * naming that child's resource. Each call therefore reports at most one absent view.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeTextView;

import mobi.welrano.accelerator.R;

public final class ItemInterestsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final RecShapeTextView tvTitle;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final ImageView ivToIcon;

  private ItemInterestsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
      @NonNull ImageView ivToIcon, @NonNull LinearLayout llContainer,
      @NonNull TextView tvSubtitle, @NonNull RecShapeTextView tvTitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivToIcon = ivToIcon;
    this.llContainer = llContainer;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInterestsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast comes before the lookups, so a root of another type fails with
      // ClassCastException even when every child is present.
      LinearLayout llContainer = (LinearLayout) rootView;

      id = R.id.tv_title;
      RecShapeTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The field names differ from the ids here. ivIcon is found under close_icon_view, and
      // tvSubtitle below under subtitle_view.
      id = R.id.close_icon_view;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.subtitle_view;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.iv_to_icon;
      ImageView ivToIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivToIcon == null) {
        break missingId;
      }

      return new ItemInterestsBinding((LinearLayout) rootView, ivIcon, ivToIcon, llContainer,
          tvSubtitle, tvTitle);
    }
    // id still holds the last id tried. getResourceName turns it into a package:id/name string for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

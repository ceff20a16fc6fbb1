/*
 * Wraps a sheet list item: a LinearLayout root with an icon, a title TextView and a divider View
 * exposed as fields. bind resolves them in the order icon, title_text_2, divider and stops at the
 * first it cannot find. So if both icon and divider are absent, the error names only icon.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.welrano.accelerator.R;

public final class ItemGameLibGameSheetSecondBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View divider;

  private ItemGameLibGameSheetSecondBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView titleText, @NonNull View divider) {
    this.rootView = rootView;
    this.icon = icon;
    this.titleText = titleText;
    this.divider = divider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGameLibGameSheetSecondBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The title field is bound to the title_text_2 id, not title_text as in the tools item, so
      // the layout must use that exact id.
      id = R.id.title_text_2;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider is typed as plain View, so a view of any kind with this id satisfies the lookup.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new ItemGameLibGameSheetSecondBinding((LinearLayout) rootView, icon, titleText,
          divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the float_game_assist_lines_item_color layout, whose root also serves as the swatch, and
 * finds a check icon beneath it. Because bind does only one lookup, it either returns the binding
 * or throws NullPointerException naming check_icon.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeRelativeLayout;

import mobi.welrano.accelerator.R;

public final class FloatGameAssistLinesItemColorBinding implements ViewBinding {
  @NonNull
  private final RecShapeRelativeLayout rootView;

  /**
   * This is the same object as rootView, because bind casts the root once for each field. Changing
   * the swatch's shape therefore changes the whole item.
   */
  @NonNull
  public final RecShapeRelativeLayout swatch;

  @NonNull
  public final ImageView checkIcon;

  private FloatGameAssistLinesItemColorBinding(@NonNull RecShapeRelativeLayout rootView,
      @NonNull RecShapeRelativeLayout swatch, @NonNull ImageView checkIcon) {
    this.rootView = rootView;
    this.swatch = swatch;
    this.checkIcon = checkIcon;
  }

  @Override
  @NonNull
  public RecShapeRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatGameAssistLinesItemColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatGameAssistLinesItemColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly after inflation.
    View root = inflater.inflate(R.layout.float_game_assist_lines_item_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatGameAssistLinesItemColorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The swatch needs no id lookup because the root is cast directly. A root that is not a
      // RecShapeRelativeLayout throws ClassCastException here, before the check icon is sought.
      RecShapeRelativeLayout swatch = (RecShapeRelativeLayout) rootView;

      id = R.id.check_icon;
      ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      return new FloatGameAssistLinesItemColorBinding((RecShapeRelativeLayout) rootView, swatch,
          checkIcon);
    }
    // Reached only when check_icon is missing, since that is the only id assigned inside the
    // block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a layout whose root is a RecShapeRelativeLayout, through bind only. Five children are
 * looked up by ID in order, and the root itself is also stored as shapeLayout. The first child not
 * found ends binding with a NullPointerException naming its ID.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeRelativeLayout;
import com.cy.necessaryview.shapeview.RecShapeTextView;

import mobi.welrano.accelerator.R;

public final class FloatNoTranslateNumBinding implements ViewBinding {
  @NonNull
  private final RecShapeRelativeLayout rootView;

  @NonNull
  public final RecShapeTextView numberView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final RecShapeRelativeLayout shapeLayout;

  @NonNull
  public final RecShapeTextView labelView;

  @NonNull
  public final ImageView closeIconView;

  @NonNull
  public final TextView textView;

  private FloatNoTranslateNumBinding(@NonNull RecShapeRelativeLayout rootView,
      @NonNull RecShapeTextView numberView, @NonNull ImageView iconView,
      @NonNull RecShapeRelativeLayout shapeLayout, @NonNull RecShapeTextView labelView,
      @NonNull ImageView closeIconView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.numberView = numberView;
    this.iconView = iconView;
    this.shapeLayout = shapeLayout;
    this.labelView = labelView;
    this.closeIconView = closeIconView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RecShapeRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatNoTranslateNumBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.number_view;
      RecShapeTextView numberView = ViewBindings.findChildViewById(rootView, id);
      if (numberView == null) {
        break missingId;
      }

      // The iconView field is filled from the image_view ID.
      id = R.id.image_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // The root is reused as shapeLayout. Because the cast sits between lookups, a wrong root
      // type is detected only after number_view and image_view are found.
      RecShapeRelativeLayout shapeLayout = (RecShapeRelativeLayout) rootView;

      id = R.id.label_view;
      RecShapeTextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.close_icon_view;
      ImageView closeIconView = ViewBindings.findChildViewById(rootView, id);
      if (closeIconView == null) {
        break missingId;
      }

      // For example, if every view except text_view exists, id equals R.id.text_view at the break
      // and the message names it.
      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new FloatNoTranslateNumBinding((RecShapeRelativeLayout) rootView, numberView, iconView,
          shapeLayout, labelView, closeIconView, textView);
    }
    // Runs only after a break, with id set to the missing view's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the five child views of a dialog whose root is a RecShapeLinearLayout: an icon image, two
 * RecShapeTextView texts, and confirm and cancel TextViews. bind is the only way to build an
 * instance, since the constructor is private. It looks each view up by id in a fixed order and
 * throws on the first one it cannot find.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeLinearLayout;
import com.cy.necessaryview.shapeview.RecShapeTextView;

import mobi.welrano.accelerator.R;

public final class DialogGameTimerToolPermissionBinding implements ViewBinding {
  @NonNull
  private final RecShapeLinearLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final RecShapeTextView titleText;

  @NonNull
  public final RecShapeTextView descriptionText;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final TextView cancelText;

  private DialogGameTimerToolPermissionBinding(@NonNull RecShapeLinearLayout rootView,
      @NonNull ImageView iconImage, @NonNull RecShapeTextView titleText,
      @NonNull RecShapeTextView descriptionText, @NonNull TextView confirmText,
      @NonNull TextView cancelText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.confirmText = confirmText;
    this.cancelText = cancelText;
  }

  @Override
  @NonNull
  public RecShapeLinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in the order icon, title, description, confirm, cancel. If both confirmText and
   * cancelText are absent, only confirmText is named, because the block breaks at the first null.
   */
  @NonNull
  public static DialogGameTimerToolPermissionBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.titleText;
      RecShapeTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      RecShapeTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.confirmText;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.cancelText;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the view passed in is a
      // RecShapeLinearLayout.
      return new DialogGameTimerToolPermissionBinding((RecShapeLinearLayout) rootView, iconImage,
          titleText, descriptionText, confirmText, cancelText);
    }
    // Only a break gets here, so id holds the failed lookup. For example, R.id.descriptionText
    // becomes package:id/descriptionText in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

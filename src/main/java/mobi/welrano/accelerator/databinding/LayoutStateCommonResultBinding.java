/*
 * Binds a view tree to typed fields: a message text, an icon, the root LinearLayout as
 * buttonLayout, and an action text. It offers only bind, so the caller must inflate or obtain the
 * tree elsewhere and pass its root in. bind finds the three children by ID and throws a
 * NullPointerException naming the first one missing.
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

public final class LayoutStateCommonResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ImageView iconImage;

  /**
   * Alias for the root that getRoot returns; bind assigns it by casting the root, not by lookup.
   */
  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final RecShapeTextView actionText;

  private LayoutStateCommonResultBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messageText, @NonNull ImageView iconImage,
      @NonNull LinearLayout buttonLayout, @NonNull RecShapeTextView actionText) {
    this.rootView = rootView;
    this.messageText = messageText;
    this.iconImage = iconImage;
    this.buttonLayout = buttonLayout;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStateCommonResultBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its ID.
    int id;
    missingId: {
      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.icon_image_2;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // The cast sits between lookups, so a wrong root type is reported only after message_text
      // and icon_image_2 were found, and as a ClassCastException.
      LinearLayout buttonLayout = (LinearLayout) rootView;

      id = R.id.action_text;
      RecShapeTextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      return new LayoutStateCommonResultBinding((LinearLayout) rootView, messageText, iconImage,
          buttonLayout, actionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

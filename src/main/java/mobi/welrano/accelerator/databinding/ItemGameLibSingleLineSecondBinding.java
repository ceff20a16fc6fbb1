/*
 * Wraps a single-line game list entry rooted at a RelativeLayout with six required children: an
 * action button, a badge, a cover image, an info layout, a divider and a name text. bind checks
 * them one at a time and writes each id into id just before its lookup, so when the labeled block
 * is left, id holds exactly the child that failed. Only after all six succeed is the root cast and
 * the constructor called.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.widget.GameActionBtn;

public final class ItemGameLibSingleLineSecondBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GameActionBtn actionButton;

  @NonNull
  public final RecShapeTextView badgeText;

  @NonNull
  public final RoundedImageView cover;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView nameText;

  private ItemGameLibSingleLineSecondBinding(@NonNull RelativeLayout rootView,
      @NonNull GameActionBtn actionButton, @NonNull RecShapeTextView badgeText,
      @NonNull RoundedImageView cover, @NonNull LinearLayout infoLayout, @NonNull View divider,
      @NonNull TextView nameText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.badgeText = badgeText;
    this.cover = cover;
    this.infoLayout = infoLayout;
    this.divider = divider;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGameLibSingleLineSecondBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // Several ids carry numeric suffixes, action_button_3 here and info_layout_2 below, and the
      // lookup matches these exact ids, not the unsuffixed names.
      id = R.id.action_button_3;
      GameActionBtn actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.badge_text;
      RecShapeTextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      id = R.id.cover;
      RoundedImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.info_layout_2;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The cast to RelativeLayout is the last
      // check and throws ClassCastException for any other root type.
      return new ItemGameLibSingleLineSecondBinding((RelativeLayout) rootView, actionButton,
          badgeText, cover, infoLayout, divider, nameText);
    }
    // Example: if badge_text is absent, id was last set to that id, so the message ends with its
    // resource name even if cover is absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

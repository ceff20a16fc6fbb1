/*
 * Holds typed references to the ten required child views of a row layout rooted at a LinearLayout.
 * There is no inflate method here, so callers inflate the layout themselves and pass its root to
 * bind. bind resolves each id in order and throws a NullPointerException naming the first one
 * absent. Otherwise it returns a holder whose fields are fixed for its life.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeTextView;
import com.kyleduo.switchbutton.SwitchButton;

import mobi.welrano.accelerator.R;

/**
 * Built only through bind, so no field is ever null.
 */
public final class ItemAccelerateAdditionalInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout rowLayout;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final RecShapeTextView tagText;

  @NonNull
  public final SwitchButton toggleSwitch;

  /**
   * Backed by the detail_arrow_icon id rather than arrow_icon, so the field name and the id
   * differ.
   */
  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final TextView valueText;

  private ItemAccelerateAdditionalInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView titleText, @NonNull LinearLayout rowLayout, @NonNull ImageView leftIcon,
      @NonNull ImageView rightIcon, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView subtitleText, @NonNull RecShapeTextView tagText,
      @NonNull SwitchButton toggleSwitch, @NonNull ImageView arrowIcon,
      @NonNull TextView valueText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.rowLayout = rowLayout;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.contentLayout = contentLayout;
    this.subtitleText = subtitleText;
    this.tagText = tagText;
    this.toggleSwitch = toggleSwitch;
    this.arrowIcon = arrowIcon;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Takes an already inflated view whose root must be a LinearLayout, since the constructor call
   * casts it after all lookups succeed.
   */
  @NonNull
  public static ItemAccelerateAdditionalInfoBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // id is assigned before each lookup so that a break leaves it naming the missing view.
      id = R.id.text_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.row_layout;
      LinearLayout rowLayout = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout == null) {
        break missingId;
      }

      id = R.id.left_icon;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.right_icon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.text_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.text_tag;
      RecShapeTextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      id = R.id.toggle_switch;
      // A view with this id that is not a SwitchButton fails with ClassCastException at this
      // assignment instead of producing null.
      SwitchButton toggleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (toggleSwitch == null) {
        break missingId;
      }

      id = R.id.detail_arrow_icon;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      // value_text is also looked up by the assistant info binding, so both layouts define a view
      // under that id, each with its own expected type.
      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // Reached only when all ten lookups found a view.
      return new ItemAccelerateAdditionalInfoBinding((LinearLayout) rootView, titleText, rowLayout,
          leftIcon, rightIcon, contentLayout, subtitleText, tagText, toggleSwitch, arrowIcon,
          valueText);
    }
    // Example: if text_tag is missing, the first six lookups pass and the message carries
    // text_tag's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps a phone-number input row that is already inflated; only bind is offered. bind looks up
 * five required children in order (label, line, the cancel icon, the phone-number EditText and the
 * phone icon) and returns a holder once all are found. shapePhone is the root itself, cast, so
 * shapePhone and getRoot() are the same RecShapeRelativeLayout. The first missing child stops the
 * search, and the resource name of its id goes into the NullPointerException.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeRelativeLayout;

import mobi.welrano.accelerator.R;

public final class LayoutUserInputPhoneNumBinding implements ViewBinding {
  @NonNull
  private final RecShapeRelativeLayout rootView;

  @NonNull
  public final TextView label;

  /**
   * Typed as a plain View, so any widget carrying the line id satisfies the lookup.
   */
  @NonNull
  public final View line;

  @NonNull
  public final ImageView qdangIconCmCancelBlack;

  @NonNull
  public final RecShapeRelativeLayout shapePhone;

  @NonNull
  public final EditText tvPhoneNum;

  @NonNull
  public final ImageView phoneIcon;

  private LayoutUserInputPhoneNumBinding(@NonNull RecShapeRelativeLayout rootView,
      @NonNull TextView label, @NonNull View line,
      @NonNull ImageView qdangIconCmCancelBlack,
      @NonNull RecShapeRelativeLayout shapePhone, @NonNull EditText tvPhoneNum, @NonNull ImageView phoneIcon) {
    this.phoneIcon = phoneIcon;
    this.rootView = rootView;
    this.label = label;
    this.line = line;
    this.qdangIconCmCancelBlack = qdangIconCmCancelBlack;
    this.shapePhone = shapePhone;
    this.tvPhoneNum = tvPhoneNum;
  }

  @Override
  @NonNull
  public RecShapeRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUserInputPhoneNumBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.qdang_icon_cm_cancel_black;
      ImageView qdangIconCmCancelBlack = ViewBindings.findChildViewById(rootView, id);
      if (qdangIconCmCancelBlack == null) {
        break missingId;
      }

      // Sits between lookups but does no lookup. Because it reads the root directly, it cannot
      // fail with the missing-view error, only with ClassCastException if the root type is wrong.
      RecShapeRelativeLayout shapePhone = (RecShapeRelativeLayout) rootView;

      id = R.id.tv_phone_num;
      EditText tvPhoneNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNum == null) {
        break missingId;
      }

      // The field phoneIcon is bound from the id iv_phone_icon, so a missing icon is reported
      // under that id name.
      id = R.id.iv_phone_icon;
      ImageView phoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (phoneIcon == null) {
        break missingId;
      }

      return new LayoutUserInputPhoneNumBinding((RecShapeRelativeLayout) rootView, label, line,
          qdangIconCmCancelBlack, shapePhone, tvPhoneNum, phoneIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps a password-input row that is already inflated; only bind is provided. bind looks up the
 * left icon, the text field, the visibility toggle and the clear button in that order and builds
 * the holder once all four are found. The first one missing ends in a NullPointerException with
 * its resource name. inputContainer is the root cast to RecShapeRelativeLayout, so it and
 * getRoot() are one view.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeRelativeLayout;

import mobi.welrano.accelerator.R;

public final class LayoutUserInputPasswordBinding implements ViewBinding {
  @NonNull
  private final RecShapeRelativeLayout rootView;

  @NonNull
  public final ImageView ivLeftIcon;

  @NonNull
  public final RecShapeRelativeLayout inputContainer;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final ImageView ivTogglePassword;

  @NonNull
  public final ImageView clearButton;

  private LayoutUserInputPasswordBinding(@NonNull RecShapeRelativeLayout rootView,
      @NonNull ImageView ivLeftIcon, @NonNull RecShapeRelativeLayout inputContainer,
      @NonNull EditText etInput, @NonNull ImageView ivTogglePassword, @NonNull ImageView clearButton) {
    this.clearButton = clearButton;
    this.rootView = rootView;
    this.ivLeftIcon = ivLeftIcon;
    this.inputContainer = inputContainer;
    this.etInput = etInput;
    this.ivTogglePassword = ivTogglePassword;
  }

  @Override
  @NonNull
  public RecShapeRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUserInputPasswordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_left_icon;
      ImageView ivLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftIcon == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, so this step cannot reach the missing-view
      // path; an unexpected root type raises ClassCastException instead.
      RecShapeRelativeLayout inputContainer = (RecShapeRelativeLayout) rootView;

      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.iv_toggle_password;
      ImageView ivTogglePassword = ViewBindings.findChildViewById(rootView, id);
      if (ivTogglePassword == null) {
        break missingId;
      }

      // Checked last: if both the toggle and the clear icon are absent, only iv_toggle_password is
      // named in the error.
      id = R.id.iv_clear;
      ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      return new LayoutUserInputPasswordBinding((RecShapeRelativeLayout) rootView, ivLeftIcon,
          inputContainer, etInput, ivTogglePassword, clearButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps an account-input row that is already inflated; there is bind but no inflate. bind checks
 * three required children in order (the text field, the left icon and the clear button) and stops
 * at the first one that is absent, throwing a NullPointerException with its resource name. The
 * root doubles as inputContainer, so both fields refer to the same RecShapeRelativeLayout.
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

public final class LayoutUserInputAccountBinding implements ViewBinding {
  @NonNull
  private final RecShapeRelativeLayout rootView;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final RecShapeRelativeLayout inputContainer;

  @NonNull
  public final ImageView ivLeftIcon;

  @NonNull
  public final ImageView clearButton;

  private LayoutUserInputAccountBinding(@NonNull RecShapeRelativeLayout rootView,
      @NonNull EditText etInput, @NonNull RecShapeRelativeLayout inputContainer,
      @NonNull ImageView ivLeftIcon, @NonNull ImageView clearButton) {
    this.clearButton = clearButton;
    this.rootView = rootView;
    this.etInput = etInput;
    this.inputContainer = inputContainer;
    this.ivLeftIcon = ivLeftIcon;
  }

  @Override
  @NonNull
  public RecShapeRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUserInputAccountBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      // No lookup here: the container is the root itself, cast rather than searched for. So
      // inputContainer and getRoot() return the same view, and a wrong root type fails with
      // ClassCastException, not the missing-view error.
      RecShapeRelativeLayout inputContainer = (RecShapeRelativeLayout) rootView;

      id = R.id.iv_left_icon;
      ImageView ivLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftIcon == null) {
        break missingId;
      }

      // The field clearButton is bound from the id iv_clear, so the error message reports iv_clear
      // when it is missing.
      id = R.id.iv_clear;
      ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      return new LayoutUserInputAccountBinding((RecShapeRelativeLayout) rootView, etInput,
          inputContainer, ivLeftIcon, clearButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the layout_jacoco_float layout's overlay, title text, input container, edit field and
 * confirm text to typed fields. inflate builds the tree and hands the root to bind. bind finds
 * each of the five children by ID in a fixed order and stops with a NullPointerException naming
 * the first ID that is absent. The root is kept separately and returned by getRoot, and no field
 * aliases it.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeLinearLayout;
import com.cy.necessaryview.shapeview.RecShapeRelativeLayout;
import com.cy.necessaryview.shapeview.RecShapeTextView;

import mobi.welrano.accelerator.R;

public final class LayoutJacocoFloatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecShapeRelativeLayout overlayLayout;

  /**
   * Looked up by R.id.number_view, not by an ID matching the field name, so renaming that ID in
   * the layout breaks this lookup.
   */
  @NonNull
  public final RecShapeTextView titleText;

  @NonNull
  public final RecShapeLinearLayout inputLayout;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final RecShapeTextView confirmText;

  private LayoutJacocoFloatBinding(@NonNull LinearLayout rootView,
      @NonNull RecShapeRelativeLayout overlayLayout, @NonNull RecShapeTextView titleText,
      @NonNull RecShapeLinearLayout inputLayout, @NonNull EditText inputField,
      @NonNull RecShapeTextView confirmText) {
    this.rootView = rootView;
    this.overlayLayout = overlayLayout;
    this.titleText = titleText;
    this.inputLayout = inputLayout;
    this.inputField = inputField;
    this.confirmText = confirmText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutJacocoFloatBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent: the root is left detached and gets no parent-specific
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutJacocoFloatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater, so the returned view is the layout's root
    // even when a parent is given. Adding it to the parent happens below.
    View root = inflater.inflate(R.layout.layout_jacoco_float, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutJacocoFloatBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its ID.
    int id;
    missingId: {
      id = R.id.overlay_layout;
      RecShapeRelativeLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      // Failing here means overlay_layout was found but number_view was not, and the message then
      // names number_view.
      id = R.id.number_view;
      RecShapeTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.input_layout;
      RecShapeLinearLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.input_field;
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.confirm_text;
      RecShapeTextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all lookups
      // have passed.
      return new LayoutJacocoFloatBinding((LinearLayout) rootView, overlayLayout, titleText,
          inputLayout, inputField, confirmText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the float_game_assist_lines_rename layout, rooted at a shape card, to a clear icon, a text
 * input, a confirm button and a cancel label. inflate hands the root to bind. bind looks up the
 * four ids in order and builds the binding only when all of them are found; otherwise it throws
 * NullPointerException with the missing id's resource name.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeLinearLayout;
import com.cy.necessaryview.shapeview.RecShapeTextView;

import mobi.welrano.accelerator.R;

public final class FloatGameAssistLinesRenameBinding implements ViewBinding {
  @NonNull
  private final RecShapeLinearLayout rootView;

  @NonNull
  public final ImageView clearIcon;

  /**
   * The binding sets no text, hint, input type or listener on this field. Callers configure it
   * after bind returns.
   */
  @NonNull
  public final EditText nameInput;

  @NonNull
  public final RecShapeTextView confirmButton;

  @NonNull
  public final TextView cancelLabel;

  private FloatGameAssistLinesRenameBinding(@NonNull RecShapeLinearLayout rootView,
      @NonNull ImageView clearIcon, @NonNull EditText nameInput,
      @NonNull RecShapeTextView confirmButton, @NonNull TextView cancelLabel) {
    this.rootView = rootView;
    this.clearIcon = clearIcon;
    this.nameInput = nameInput;
    this.confirmButton = confirmButton;
    this.cancelLabel = cancelLabel;
  }

  @Override
  @NonNull
  public RecShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatGameAssistLinesRenameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatGameAssistLinesRenameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the root is returned with LayoutParams for
    // parent. Attaching then needs a non-null parent.
    View root = inflater.inflate(R.layout.float_game_assist_lines_rename, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatGameAssistLinesRenameBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.clear_icon;
      ImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearIcon == null) {
        break missingId;
      }

      id = R.id.name_input;
      EditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      // The confirm button is a RecShapeTextView, so its shape methods are available without a
      // cast.
      id = R.id.confirm_button;
      RecShapeTextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // The label is found under the id label_five, the same id name the edit layout uses. The
      // lookup covers only this root, so the two layouts do not interfere.
      id = R.id.label_five;
      TextView cancelLabel = ViewBindings.findChildViewById(rootView, id);
      if (cancelLabel == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a RecShapeLinearLayout. It runs only
      // after all four views have been found.
      return new FloatGameAssistLinesRenameBinding((RecShapeLinearLayout) rootView, clearIcon,
          nameInput, confirmButton, cancelLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps a verification-code row that is already inflated; there is only bind. The root serves both
 * as the holder's root and as inputContainer. bind then looks up the input field and the send
 * button and returns the holder when both exist. Otherwise it throws a NullPointerException with
 * the resource name of the first missing id.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeRelativeLayout;
import com.cy.necessaryview.shapeview.RecShapeTextView;

import mobi.welrano.accelerator.R;

public final class LayoutUserInputVerifyCodeBinding implements ViewBinding {
  @NonNull
  private final RecShapeRelativeLayout rootView;

  @NonNull
  public final RecShapeRelativeLayout inputContainer;

  @NonNull
  public final EditText input;

  @NonNull
  public final RecShapeTextView sendButton;

  private LayoutUserInputVerifyCodeBinding(@NonNull RecShapeRelativeLayout rootView,
      @NonNull RecShapeRelativeLayout inputContainer, @NonNull EditText input,
      @NonNull RecShapeTextView sendButton) {
    this.rootView = rootView;
    this.inputContainer = inputContainer;
    this.input = input;
    this.sendButton = sendButton;
  }

  @Override
  @NonNull
  public RecShapeRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUserInputVerifyCodeBinding bind(@NonNull View rootView) {
    // Cast before the labeled block, so a root of the wrong type fails with ClassCastException
    // before either child is looked up. inputContainer and getRoot() end up as the same view.
    RecShapeRelativeLayout inputContainer = (RecShapeRelativeLayout) rootView;

    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      // Reached only once input is found, so if both children are missing, the message names input
      // alone.
      id = R.id.send_button;
      RecShapeTextView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      return new LayoutUserInputVerifyCodeBinding((RecShapeRelativeLayout) rootView,
          inputContainer, input, sendButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

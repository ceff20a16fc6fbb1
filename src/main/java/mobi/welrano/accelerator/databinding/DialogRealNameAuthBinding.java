/*
 * Implements ViewBinding with one private rootView field, which getRoot returns typed as a
 * RecShapeLinearLayout, so callers need no cast.
 */
package mobi.welrano.accelerator.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cy.necessaryview.shapeview.RecShapeLinearLayout;

public final class DialogRealNameAuthBinding implements ViewBinding {
  @NonNull
  private RecShapeLinearLayout rootView;

  @Override
  @NonNull
  public RecShapeLinearLayout getRoot() {
    return rootView;
  }
}

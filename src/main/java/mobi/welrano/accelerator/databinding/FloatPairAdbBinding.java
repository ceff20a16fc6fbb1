/*
 * Provides getRoot for a ViewBinding whose root is a RecShapeLinearLayout held in a single field.
 */
package mobi.welrano.accelerator.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cy.necessaryview.shapeview.RecShapeLinearLayout;

public final class FloatPairAdbBinding implements ViewBinding {
  @NonNull
  private RecShapeLinearLayout rootView;

  @Override
  @NonNull
  public RecShapeLinearLayout getRoot() {
    return rootView;
  }
}

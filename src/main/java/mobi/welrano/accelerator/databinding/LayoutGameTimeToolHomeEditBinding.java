/*
 * Holds a RecShapeLinearLayout root and returns it from getRoot, giving the ViewBinding contract
 * its root view and nothing else.
 */
package mobi.welrano.accelerator.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cy.necessaryview.shapeview.RecShapeLinearLayout;

public final class LayoutGameTimeToolHomeEditBinding implements ViewBinding {
  @NonNull
  private RecShapeLinearLayout rootView;

  @Override
  @NonNull
  public RecShapeLinearLayout getRoot() {
    return rootView;
  }
}

/*
 * Implements ViewBinding for a RecShapeRelativeLayout root: getRoot returns the private rootView
 * field, and the class has no inflate or bind method.
 */
package mobi.welrano.accelerator.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cy.necessaryview.shapeview.RecShapeRelativeLayout;

public final class ActivityViewPictureBinding implements ViewBinding {
  @NonNull
  private RecShapeRelativeLayout rootView;

  @Override
  @NonNull
  public RecShapeRelativeLayout getRoot() {
    return rootView;
  }
}

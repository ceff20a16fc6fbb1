/*
 * Implements ViewBinding with one private rootView field, which getRoot returns typed as a
 * RecShapeRelativeLayout, so callers need no cast.
 */
package mobi.welrano.accelerator.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cy.necessaryview.shapeview.RecShapeRelativeLayout;

public final class DialogFolderAccessBinding implements ViewBinding {
  @NonNull
  private RecShapeRelativeLayout rootView;

  @Override
  @NonNull
  public RecShapeRelativeLayout getRoot() {
    return rootView;
  }
}

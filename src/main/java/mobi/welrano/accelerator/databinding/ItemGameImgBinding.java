/*
 * Wraps an image item whose root is a RecShapeRelativeLayout holding a RoundedImageView. bind only
 * needs the image to be found by id. container is not looked up: it is the root itself, so
 * container and getRoot return the same object.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeRelativeLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import mobi.welrano.accelerator.R;

public final class ItemGameImgBinding implements ViewBinding {
  @NonNull
  private final RecShapeRelativeLayout rootView;

  @NonNull
  public final RoundedImageView image;

  @NonNull
  public final RecShapeRelativeLayout container;

  private ItemGameImgBinding(@NonNull RecShapeRelativeLayout rootView,
      @NonNull RoundedImageView image, @NonNull RecShapeRelativeLayout container) {
    this.rootView = rootView;
    this.image = image;
    this.container = container;
  }

  @Override
  @NonNull
  public RecShapeRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGameImgBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.image;
      RoundedImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // There is no lookup here, because container is rootView cast. This line throws
      // ClassCastException for any other root type. id still holds the image id, which does not
      // matter because no further break can follow.
      RecShapeRelativeLayout container = (RecShapeRelativeLayout) rootView;

      return new ItemGameImgBinding((RecShapeRelativeLayout) rootView, image, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

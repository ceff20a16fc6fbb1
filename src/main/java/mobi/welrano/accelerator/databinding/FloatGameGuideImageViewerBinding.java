/*
 * Binds an image viewer layout through bind only, so the caller inflates the view and passes its
 * root in. bind finds eight required children by ID in a fixed order, and the first one absent
 * ends binding with a NullPointerException naming its ID. The root ConstraintLayout is stored
 * twice, as rootView and as contentLayout.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeRelativeLayout;
import com.github.chrisbanes.photoview.PhotoView;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.widget.TouchScaleImageView;

public final class FloatGameGuideImageViewerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final PhotoView photoView;

  @NonNull
  public final ImageView secondaryImageView;

  @NonNull
  public final RecShapeRelativeLayout shapeLayout;

  @NonNull
  public final TouchScaleImageView scaleImageView;

  private FloatGameGuideImageViewerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull TextView titleView,
      @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout infoLayout,
      @NonNull TextView subtitleView, @NonNull PhotoView photoView,
      @NonNull ImageView secondaryImageView, @NonNull RecShapeRelativeLayout shapeLayout,
      @NonNull TouchScaleImageView scaleImageView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.titleView = titleView;
    this.contentLayout = contentLayout;
    this.infoLayout = infoLayout;
    this.subtitleView = subtitleView;
    this.photoView = photoView;
    this.secondaryImageView = secondaryImageView;
    this.shapeLayout = shapeLayout;
    this.scaleImageView = scaleImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatGameGuideImageViewerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Checks run in field order, and id always holds the ID being tried, so the error after the
      // block names that view.
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // No lookup is done here; the root itself serves as contentLayout. The cast throws
      // ClassCastException if the root is not a ConstraintLayout, but only once image_view and
      // title_view have been found.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.info_layout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.subtitle_view;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.photo_view;
      PhotoView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.secondary_image_view;
      ImageView secondaryImageView = ViewBindings.findChildViewById(rootView, id);
      if (secondaryImageView == null) {
        break missingId;
      }

      // The RecShapeRelativeLayout is found under the shape_linear_layout ID. That name is what
      // the exception reports if the view is absent.
      id = R.id.shape_linear_layout;
      RecShapeRelativeLayout shapeLayout = ViewBindings.findChildViewById(rootView, id);
      if (shapeLayout == null) {
        break missingId;
      }

      // This is the last check, so reaching the return means all eight children exist.
      id = R.id.scale_image_view;
      TouchScaleImageView scaleImageView = ViewBindings.findChildViewById(rootView, id);
      if (scaleImageView == null) {
        break missingId;
      }

      return new FloatGameGuideImageViewerBinding((ConstraintLayout) rootView, imageView, titleView,
          contentLayout, infoLayout, subtitleView, photoView, secondaryImageView, shapeLayout,
          scaleImageView);
    }
    // For example, if photo_view is missing, id still equals R.id.photo_view here and the message
    // ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

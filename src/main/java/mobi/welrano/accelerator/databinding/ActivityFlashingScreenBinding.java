/*
 * Binds the views of the activity_flashing_screen layout, whose root must be a RelativeLayout.
 * bind checks for the image, the body layout and the skip text view in that order, and builds the
 * binding only if each is present. innerLayout is not looked up by id but is the root itself, so
 * innerLayout and getRoot() return the same object.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeTextView;

import mobi.welrano.accelerator.R;

public final class ActivityFlashingScreenBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout bodyLayout;

  /**
   * Same object as rootView. bind assigns it from a cast of the root rather than from an id
   * lookup.
   */
  @NonNull
  public final RelativeLayout innerLayout;

  @NonNull
  public final RecShapeTextView shapeTextView;

  private ActivityFlashingScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageView, @NonNull LinearLayout bodyLayout,
      @NonNull RelativeLayout innerLayout, @NonNull RecShapeTextView shapeTextView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.bodyLayout = bodyLayout;
    this.innerLayout = innerLayout;
    this.shapeTextView = shapeTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFlashingScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFlashingScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given, yet attaching is left to the next lines. A
    // null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_flashing_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFlashingScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.body_layout;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      // This cast of the root runs before the skip view lookup. If the root is not a
      // RelativeLayout it throws ClassCastException, even when every id would have resolved.
      RelativeLayout innerLayout = (RelativeLayout) rootView;

      id = R.id.skip_shape_text_view;
      RecShapeTextView shapeTextView = ViewBindings.findChildViewById(rootView, id);
      if (shapeTextView == null) {
        break missingId;
      }

      return new ActivityFlashingScreenBinding((RelativeLayout) rootView, imageView, bodyLayout,
          innerLayout, shapeTextView);
    }
    // Reached only via a break. getResourceName turns the failed numeric id into its full name,
    // such as package:id/body_layout, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

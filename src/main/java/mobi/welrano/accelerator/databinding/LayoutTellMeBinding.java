/*
 * Binds the layout_tell_me layout, whose LinearLayout root holds one required child, a
 * RecShapeLinearLayout. inflate creates the tree, attaches it if asked, and then calls bind. bind
 * finds the child and builds the holder. A missing child raises a NullPointerException carrying
 * the resource name of its id.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeLinearLayout;

import mobi.welrano.accelerator.R;

public final class LayoutTellMeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecShapeLinearLayout shapeLayout;

  private LayoutTellMeBinding(@NonNull LinearLayout rootView,
      @NonNull RecShapeLinearLayout shapeLayout) {
    this.rootView = rootView;
    this.shapeLayout = shapeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTellMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTellMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached even when attachToParent is true. The parent only supplies
    // layout params here, and the addView below does the attaching, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_tell_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTellMeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.shape_layout;
      RecShapeLinearLayout shapeLayout = ViewBindings.findChildViewById(rootView, id);
      if (shapeLayout == null) {
        break missingId;
      }

      // Only one lookup comes before this, so reaching here means shape_layout exists. The
      // unchecked cast needs the root to be a LinearLayout.
      return new LayoutTellMeBinding((LinearLayout) rootView, shapeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

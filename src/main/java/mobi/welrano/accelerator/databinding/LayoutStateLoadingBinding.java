/*
 * Binds the layout_state_loading layout's loading text and DoubleCircleView indicator under a
 * LinearLayout root. inflate builds the tree and hands the root to bind. bind finds loading_text
 * and then loading_indicator by ID, throwing a NullPointerException naming the first one absent.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.widget.DoubleCircleView;

public final class LayoutStateLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView loadingText;

  /**
   * A view with the loading_indicator ID but of another type throws ClassCastException at its
   * assignment in bind.
   */
  @NonNull
  public final DoubleCircleView loadingIndicator;

  private LayoutStateLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView loadingText, @NonNull DoubleCircleView loadingIndicator) {
    this.rootView = rootView;
    this.loadingText = loadingText;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStateLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached and its layout params are not set for
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStateLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below, so bind gets the layout's root rather than the
    // parent the inflater would return on attach.
    View root = inflater.inflate(R.layout.layout_state_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStateLoadingBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its ID.
    int id;
    missingId: {
      id = R.id.loading_text;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.loading_indicator;
      DoubleCircleView loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // The root must be a LinearLayout; this cast runs only after both lookups succeed.
      return new LayoutStateLoadingBinding((LinearLayout) rootView, loadingText, loadingIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds item_main_acc_tag, whose root is itself a RecShapeTextView, so rootView and tvTag hold the
 * same view. inflate builds the layout and passes it to bind, which only checks for null and
 * casts; it looks up no children.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cy.necessaryview.shapeview.RecShapeTextView;

import mobi.welrano.accelerator.R;

public final class ItemMainAccTagBinding implements ViewBinding {
  @NonNull
  private final RecShapeTextView rootView;

  @NonNull
  public final RecShapeTextView tvTag;

  private ItemMainAccTagBinding(@NonNull RecShapeTextView rootView, @NonNull RecShapeTextView tvTag) {
    this.rootView = rootView;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public RecShapeTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMainAccTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMainAccTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added only on request. A null parent with attachToParent true throws
    // at addView.
    View root = inflater.inflate(R.layout.item_main_acc_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMainAccTagBinding bind(@NonNull View rootView) {
    // A null root throws NullPointerException with the message "rootView" before the cast runs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No id lookup is needed because the tag view is the root. A root of any other type fails here
    // with ClassCastException.
    RecShapeTextView tvTag = (RecShapeTextView) rootView;

    return new ItemMainAccTagBinding((RecShapeTextView) rootView, tvTag);
  }
}

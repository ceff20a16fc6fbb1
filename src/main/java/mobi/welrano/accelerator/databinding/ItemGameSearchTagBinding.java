/*
 * Wraps a search tag whose whole layout is one RecShapeTextView, exposed both as the root and as
 * tagText. bind does no id lookup: after a null check it casts the root and uses it for both
 * fields.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cy.necessaryview.shapeview.RecShapeTextView;

public final class ItemGameSearchTagBinding implements ViewBinding {
  @NonNull
  private final RecShapeTextView rootView;

  @NonNull
  public final RecShapeTextView tagText;

  private ItemGameSearchTagBinding(@NonNull RecShapeTextView rootView,
      @NonNull RecShapeTextView tagText) {
    this.rootView = rootView;
    this.tagText = tagText;
  }

  @Override
  @NonNull
  public RecShapeTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGameSearchTagBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException here.
    RecShapeTextView tagText = (RecShapeTextView) rootView;

    return new ItemGameSearchTagBinding((RecShapeTextView) rootView, tagText);
  }
}

/*
 * Holds the root LinearLayout of a layout that binds no child views; getRoot returns the rootView
 * field as it stands.
 */
package mobi.welrano.accelerator.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutStateSearchNoDataBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}

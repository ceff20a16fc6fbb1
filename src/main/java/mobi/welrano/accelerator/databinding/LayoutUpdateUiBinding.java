/*
 * Holds the RelativeLayout root of a layout that binds no children; getRoot returns the rootView
 * field as it stands.
 */
package mobi.welrano.accelerator.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutUpdateUiBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}

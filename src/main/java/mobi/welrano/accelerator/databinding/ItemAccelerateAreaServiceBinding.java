/*
 * Implements ViewBinding by returning its rootView field, typed as FrameLayout, from getRoot.
 */
package mobi.welrano.accelerator.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemAccelerateAreaServiceBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}

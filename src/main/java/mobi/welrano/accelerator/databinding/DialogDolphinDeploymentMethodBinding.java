/*
 * Implements ViewBinding around one rootView field, and getRoot returns it typed as a FrameLayout
 * instead of a plain View.
 */
package mobi.welrano.accelerator.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogDolphinDeploymentMethodBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}

/*
 * Exposes an ImageView as the root of a view binding through getRoot. The class has no inflate or
 * bind method of its own.
 */
package mobi.welrano.accelerator.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FloatGameGuideBallBinding implements ViewBinding {
  @NonNull
  private ImageView rootView;

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }
}

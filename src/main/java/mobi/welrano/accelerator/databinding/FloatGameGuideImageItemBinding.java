/*
 * Exposes a LinearLayout root field through getRoot, the only member the ViewBinding interface
 * requires.
 */
package mobi.welrano.accelerator.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FloatGameGuideImageItemBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}

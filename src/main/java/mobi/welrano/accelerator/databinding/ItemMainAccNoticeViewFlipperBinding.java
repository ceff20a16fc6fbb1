/*
 * Exposes only getRoot, which returns the rootView field as a LinearLayout. The class has no bind
 * or inflate method.
 */
package mobi.welrano.accelerator.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemMainAccNoticeViewFlipperBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}

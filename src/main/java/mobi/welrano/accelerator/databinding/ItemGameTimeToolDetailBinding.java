/*
 * Keeps a RelativeLayout reference that getRoot hands back, which is all the ViewBinding interface
 * requires of it.
 */
package mobi.welrano.accelerator.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemGameTimeToolDetailBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}

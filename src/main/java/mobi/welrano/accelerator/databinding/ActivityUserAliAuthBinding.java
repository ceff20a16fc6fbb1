/*
 * Implements ViewBinding for a RelativeLayout root: getRoot returns the private rootView field,
 * and the class has no inflate or bind method.
 */
package mobi.welrano.accelerator.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityUserAliAuthBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}

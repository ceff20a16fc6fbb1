/*
 * Implements ViewBinding with one rootView field, which getRoot returns typed as a RelativeLayout
 * rather than a plain View.
 */
package mobi.welrano.accelerator.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogLimitedTimeOfferGetBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}

/*
 * Wraps a drop card item: a LinearLayout root with one required RoundedImageView cover. bind finds
 * the cover by the cover_3 id and returns the wrapper. If the cover is absent, it throws a
 * NullPointerException whose message carries that id's resource name.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;

import mobi.welrano.accelerator.R;

public final class ItemGameTwitchDropCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundedImageView cover;

  private ItemGameTwitchDropCardBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedImageView cover) {
    this.rootView = rootView;
    this.cover = cover;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGameTwitchDropCardBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.cover_3;
      RoundedImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      // The root is cast only after the cover is found, so a missing cover is reported before a
      // wrong root type.
      return new ItemGameTwitchDropCardBinding((LinearLayout) rootView, cover);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

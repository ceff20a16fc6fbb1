/*
 * Binds a LinearLayout row holding a rounded icon and a scrolling text view. bind looks up both
 * children by id and throws a NullPointerException naming the first missing one.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.widget.MarqueeFocusTextView;

public final class ItemAccelerateAssistantInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundedImageView iconImage;

  @NonNull
  public final LinearLayout textLayout;

  @NonNull
  public final MarqueeFocusTextView marqueeText;

  private ItemAccelerateAssistantInfoBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedImageView iconImage, @NonNull LinearLayout textLayout,
      @NonNull MarqueeFocusTextView marqueeText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.textLayout = textLayout;
    this.marqueeText = marqueeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAccelerateAssistantInfoBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    // A break carries id out of this block to the throw; the textLayout cast sits between the
    // lookups but never breaks.
    missingId: {
      id = R.id.icon_image;
      RoundedImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // The root itself serves as textLayout, so this field and getRoot return the same object; no
      // lookup is needed, and a root of another type fails here with ClassCastException.
      LinearLayout textLayout = (LinearLayout) rootView;

      // Reuses the value_text id, but here the view must be a MarqueeFocusTextView, or the
      // assignment throws ClassCastException.
      id = R.id.value_text;
      MarqueeFocusTextView marqueeText = ViewBindings.findChildViewById(rootView, id);
      if (marqueeText == null) {
        break missingId;
      }

      return new ItemAccelerateAssistantInfoBinding((LinearLayout) rootView, iconImage, textLayout,
          marqueeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

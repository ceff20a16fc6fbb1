/*
 * Binds a banner item whose root is a RecShapeRelativeLayout containing one required image. bind
 * throws a NullPointerException naming image_banner when that child is absent.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeRelativeLayout;

import mobi.welrano.accelerator.R;

public final class ItemBannerGameDetailsBinding implements ViewBinding {
  @NonNull
  private final RecShapeRelativeLayout rootView;

  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final RecShapeRelativeLayout bannerLayout;

  private ItemBannerGameDetailsBinding(@NonNull RecShapeRelativeLayout rootView,
      @NonNull ImageView bannerImage, @NonNull RecShapeRelativeLayout bannerLayout) {
    this.rootView = rootView;
    this.bannerImage = bannerImage;
    this.bannerLayout = bannerLayout;
  }

  @Override
  @NonNull
  public RecShapeRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerGameDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Here id is set only on the failure path, unlike the other bindings, but the throw below
      // still receives the same value.
      ImageView bannerImage = ViewBindings.findChildViewById(rootView, R.id.image_banner);
      if (bannerImage == null) {
        id = R.id.image_banner;
        break missingId;
      }

      // bannerLayout is the root itself, so it and getRoot refer to one object; the child lookup
      // does not cover the root, which is why it is cast directly.
      RecShapeRelativeLayout bannerLayout = (RecShapeRelativeLayout) rootView;

      return new ItemBannerGameDetailsBinding((RecShapeRelativeLayout) rootView, bannerImage,
          bannerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

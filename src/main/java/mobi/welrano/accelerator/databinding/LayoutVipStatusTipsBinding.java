/*
 * Binds the VIP status tips layout: a FrameLayout root that carries a shaped container, a left and
 * a right image, and a marquee text view. inflate builds the tree from layout_vip_status_tips,
 * adds it to a parent if asked, then calls bind; bind can also take a tree that already exists.
 * layout0 is the root itself. The other four children are looked up by id in a fixed order, and
 * the first missing one produces a NullPointerException carrying its resource name.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeRelativeLayout;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.widget.MarqueeFocusTextView;

public final class LayoutVipStatusTipsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Always the root view itself, as bind sets it.
   */
  @NonNull
  public final FrameLayout layout0;

  @NonNull
  public final RecShapeRelativeLayout layout1;

  @NonNull
  public final ImageView leftIv;

  @NonNull
  public final ImageView rightIv;

  @NonNull
  public final MarqueeFocusTextView tintroduceTv;

  private LayoutVipStatusTipsBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout layout0,
      @NonNull RecShapeRelativeLayout layout1, @NonNull ImageView leftIv,
      @NonNull ImageView rightIv, @NonNull MarqueeFocusTextView tintroduceTv) {
    this.rootView = rootView;
    this.layout0 = layout0;
    this.layout1 = layout1;
    this.leftIv = leftIv;
    this.rightIv = rightIv;
    this.tintroduceTv = tintroduceTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVipStatusTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without layout params taken from a parent; the caller attaches
    // it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVipStatusTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params. Attaching is done by the addView below, which
    // needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_vip_status_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVipStatusTipsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The first step in the block, and not a lookup: the root is reused as layout0, so a root
      // that is not a FrameLayout raises ClassCastException rather than the missing-view error.
      FrameLayout layout0 = (FrameLayout) rootView;

      id = R.id.layout_1;
      RecShapeRelativeLayout layout1 = ViewBindings.findChildViewById(rootView, id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.left_iv;
      ImageView leftIv = ViewBindings.findChildViewById(rootView, id);
      if (leftIv == null) {
        break missingId;
      }

      id = R.id.right_iv;
      ImageView rightIv = ViewBindings.findChildViewById(rootView, id);
      if (rightIv == null) {
        break missingId;
      }

      // The view found under this id must be a MarqueeFocusTextView, because the lookup result is
      // assigned to that type.
      id = R.id.tintroduce_tv;
      MarqueeFocusTextView tintroduceTv = ViewBindings.findChildViewById(rootView, id);
      if (tintroduceTv == null) {
        break missingId;
      }

      return new LayoutVipStatusTipsBinding((FrameLayout) rootView, layout0, layout1, leftIv,
          rightIv, tintroduceTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the float_game_guide_image_home layout to typed fields. inflate builds the view tree and
 * hands it to bind, which looks up each required child by ID and passes them all to the private
 * constructor. The root ConstraintLayout also serves as contentLayout, so both fields hold the
 * same object. A missing child stops binding with a NullPointerException that names its resource,
 * so a caller gets either a fully populated binding or no binding at all.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeLinearLayout;
import com.cy.necessaryview.shapeview.RecShapeRelativeLayout;
import com.google.android.material.tabs.TabLayout;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.widget.InterceptEventViewPager;

public final class FloatGameGuideImageHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, because bind casts the root itself rather than looking up a child.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RecShapeRelativeLayout shapeLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final RecShapeLinearLayout shapeLinearLayout;

  @NonNull
  public final InterceptEventViewPager viewPager;

  private FloatGameGuideImageHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView imageView,
      @NonNull RecShapeRelativeLayout shapeLayout, @NonNull TabLayout tabLayout,
      @NonNull RecShapeLinearLayout shapeLinearLayout,
      @NonNull InterceptEventViewPager viewPager) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.imageView = imageView;
    this.shapeLayout = shapeLayout;
    this.tabLayout = tabLayout;
    this.shapeLinearLayout = shapeLinearLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatGameGuideImageHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root attributes are not turned into LayoutParams, and the view
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatGameGuideImageHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. A given parent only supplies the root's LayoutParams, and
    // attaching is left to the addView below.
    View root = inflater.inflate(R.layout.float_game_guide_image_home, parent, false);
    if (attachToParent) {
      // Passing attachToParent as true with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatGameGuideImageHomeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException before a missing child can be reported.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // id is set before each lookup so that, on a break, it still holds the ID that failed. For
      // example, if image_view is found but shape_layout is not, the exception names shape_layout.
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.shape_layout;
      RecShapeRelativeLayout shapeLayout = ViewBindings.findChildViewById(rootView, id);
      if (shapeLayout == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.shape_linear_layout;
      RecShapeLinearLayout shapeLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (shapeLinearLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      InterceptEventViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FloatGameGuideImageHomeBinding((ConstraintLayout) rootView, contentLayout,
          imageView, shapeLayout, tabLayout, shapeLinearLayout, viewPager);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its package:id/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps an inflated about-us layout so callers reach its views through typed fields instead of
 * repeated id lookups. Both inflate methods end in bind, and a caller holding an already inflated
 * root can call bind directly. bind resolves eight children in a fixed order and builds the nested
 * title bar binding from its included root. Only then does it construct the object, so every field
 * is set once and is non-null afterwards. If any lookup fails, no binding is returned and the
 * thrown NullPointerException names the first id that came back null.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeLinearLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import mobi.welrano.accelerator.R;

/**
 * The constructor is private, so an instance exists only after bind has found every required
 * child.
 */
public final class ActivityAboutUsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView appVersionText;

  @NonNull
  public final RoundedImageView logoImage;

  @NonNull
  public final TextView taglineText;

  @NonNull
  public final RecShapeLinearLayout itemLayoutOne;

  @NonNull
  public final RecShapeLinearLayout itemLayoutTwo;

  @NonNull
  public final RecShapeLinearLayout itemLayoutThree;

  @NonNull
  public final RecShapeLinearLayout itemLayoutFour;

  /**
   * Holds the binding built from the included title bar's root rather than the root view itself.
   */
  @NonNull
  public final ViewCommonTitleBarBinding titleBar;

  private ActivityAboutUsBinding(@NonNull RelativeLayout rootView, @NonNull TextView appVersionText,
      @NonNull RoundedImageView logoImage, @NonNull TextView taglineText,
      @NonNull RecShapeLinearLayout itemLayoutOne, @NonNull RecShapeLinearLayout itemLayoutTwo,
      @NonNull RecShapeLinearLayout itemLayoutThree, @NonNull RecShapeLinearLayout itemLayoutFour,
      @NonNull ViewCommonTitleBarBinding titleBar) {
    this.rootView = rootView;
    this.appVersionText = appVersionText;
    this.logoImage = logoImage;
    this.taglineText = taglineText;
    this.itemLayoutOne = itemLayoutOne;
    this.itemLayoutTwo = itemLayoutTwo;
    this.itemLayoutThree = itemLayoutThree;
    this.itemLayoutFour = itemLayoutFour;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent layout params are generated for the root, and the caller
    // attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false matters because with true the inflater returns the parent instead of the
    // inflated root, and bind would then search the wrong tree. Attaching is done by hand on the
    // next lines instead.
    View root = inflater.inflate(R.layout.activity_about_us, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutUsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = R.id.app_version_text;
      // id is set before each lookup and the block is left at the first null. If both tagline_text
      // and item_layout_four were absent, only tagline_text would be reported because it is tried
      // first.
      TextView appVersionText = ViewBindings.findChildViewById(rootView, id);
      if (appVersionText == null) {
        break missingId;
      }

      id = R.id.logo_image;
      RoundedImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.tagline_text;
      TextView taglineText = ViewBindings.findChildViewById(rootView, id);
      if (taglineText == null) {
        break missingId;
      }

      id = R.id.item_layout_one;
      RecShapeLinearLayout itemLayoutOne = ViewBindings.findChildViewById(rootView, id);
      if (itemLayoutOne == null) {
        break missingId;
      }

      id = R.id.item_layout_two;
      RecShapeLinearLayout itemLayoutTwo = ViewBindings.findChildViewById(rootView, id);
      if (itemLayoutTwo == null) {
        break missingId;
      }

      id = R.id.item_layout_three;
      RecShapeLinearLayout itemLayoutThree = ViewBindings.findChildViewById(rootView, id);
      if (itemLayoutThree == null) {
        break missingId;
      }

      id = R.id.item_layout_four;
      RecShapeLinearLayout itemLayoutFour = ViewBindings.findChildViewById(rootView, id);
      if (itemLayoutFour == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // Taken as a plain View because the included layout is wrapped by its own binding class on
      // the next line, not cast.
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      ViewCommonTitleBarBinding binding_titleBar = ViewCommonTitleBarBinding.bind(titleBar);

      // The cast requires the bound root to be a RelativeLayout; any other root type throws
      // ClassCastException here, even after every child was found.
      return new ActivityAboutUsBinding((RelativeLayout) rootView, appVersionText, logoImage,
          taglineText, itemLayoutOne, itemLayoutTwo, itemLayoutThree, itemLayoutFour,
          binding_titleBar);
    }
    // The full resource name, for example "mobi.welrano.accelerator:id/logo_image", tells which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

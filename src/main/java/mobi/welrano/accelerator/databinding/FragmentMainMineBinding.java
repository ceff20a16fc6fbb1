/*
 * Holds typed references to every required view of the fragment_main_mine layout, so callers can
 * skip repeated id lookups. The inflate overloads build the view tree, optionally attach it to a
 * parent, and hand the root to bind. bind finds each child by id in a fixed order, wraps the eight
 * func_item views in nested ItemMineFuncBinding holders, and passes everything to the private
 * constructor. If any child is absent, bind stops at the first one and throws a
 * NullPointerException naming that resource. The fields are final and set once, so a binding
 * describes one view tree for its whole life.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeFrameLayout;
import com.cy.necessaryview.shapeview.RecShapeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

import mobi.welrano.accelerator.R;

/**
 * Built only by bind, so every public field is non-null once an instance exists.
 */
public final class FragmentMainMineBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nested binding for an included function item; ItemMineFuncBinding.bind resolves its own
   * children while this binding is being built.
   */
  @NonNull
  public final ItemMineFuncBinding funcItemOne;

  @NonNull
  public final RoundedImageView avatarImage;

  @NonNull
  public final ItemMineFuncBinding funcItemTwo;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ItemMineFuncBinding funcItemThree;

  @NonNull
  public final ItemMineFuncBinding funcItemFour;

  @NonNull
  public final RecShapeFrameLayout frameContainer;

  @NonNull
  public final ConstraintLayout constraintContainer;

  @NonNull
  public final RecShapeTextView actionText;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView badgeIcon;

  @NonNull
  public final ItemMineFuncBinding funcItemFive;

  @NonNull
  public final ItemMineFuncBinding funcItemSix;

  @NonNull
  public final RoundedImageView coverImage;

  @NonNull
  public final LinearLayout statsLayout;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final ItemMineFuncBinding funcItemSeven;

  @NonNull
  public final ItemMineFuncBinding funcItemEight;

  @NonNull
  public final ConstraintLayout bannerLayout;

  @NonNull
  public final ConstraintLayout vipLayout;

  @NonNull
  public final RelativeLayout overlayLayout;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final ImageView hintIcon;

  /**
   * Private so that instances come only from bind, which has already checked each argument; it
   * copies references and does no lookups.
   */
  private FragmentMainMineBinding(@NonNull RelativeLayout rootView,
      @NonNull ItemMineFuncBinding funcItemOne, @NonNull RoundedImageView avatarImage,
      @NonNull ItemMineFuncBinding funcItemTwo, @NonNull ImageView iconView,
      @NonNull ItemMineFuncBinding funcItemThree, @NonNull ItemMineFuncBinding funcItemFour,
      @NonNull RecShapeFrameLayout frameContainer, @NonNull ConstraintLayout constraintContainer,
      @NonNull RecShapeTextView actionText, @NonNull LinearLayout infoLayout,
      @NonNull TextView nameText, @NonNull ImageView badgeIcon,
      @NonNull ItemMineFuncBinding funcItemFive, @NonNull ItemMineFuncBinding funcItemSix,
      @NonNull RoundedImageView coverImage, @NonNull LinearLayout statsLayout,
      @NonNull ImageView arrowIcon, @NonNull ItemMineFuncBinding funcItemSeven,
      @NonNull ItemMineFuncBinding funcItemEight, @NonNull ConstraintLayout bannerLayout,
      @NonNull ConstraintLayout vipLayout, @NonNull RelativeLayout overlayLayout,
      @NonNull TextView versionText, @NonNull ImageView hintIcon) {
    this.rootView = rootView;
    this.funcItemOne = funcItemOne;
    this.avatarImage = avatarImage;
    this.funcItemTwo = funcItemTwo;
    this.iconView = iconView;
    this.funcItemThree = funcItemThree;
    this.funcItemFour = funcItemFour;
    this.frameContainer = frameContainer;
    this.constraintContainer = constraintContainer;
    this.actionText = actionText;
    this.infoLayout = infoLayout;
    this.nameText = nameText;
    this.badgeIcon = badgeIcon;
    this.funcItemFive = funcItemFive;
    this.funcItemSix = funcItemSix;
    this.coverImage = coverImage;
    this.statsLayout = statsLayout;
    this.arrowIcon = arrowIcon;
    this.funcItemSeven = funcItemSeven;
    this.funcItemEight = funcItemEight;
    this.bannerLayout = bannerLayout;
    this.vipLayout = vipLayout;
    this.overlayLayout = overlayLayout;
    this.versionText = versionText;
    this.hintIcon = hintIcon;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, matching the cast done in bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the layout's top view, the same object that was passed to bind.
    return rootView;
  }

  @NonNull
  public static FragmentMainMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout parameters from a
    // container and the caller must add it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater use the parent for the root's layout
    // parameters while still returning the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_main_mine, parent, false);
    if (attachToParent) {
      // Attaching here instead of through the inflater keeps root pointing at the layout itself;
      // attachToParent true needs a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    // bind then checks that every required child exists.
    return bind(root);
  }

  @NonNull
  public static FragmentMainMineBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    // Labeled block: each failed lookup breaks out to the throw below and skips the constructor
    // call, while success returns from inside the block.
    missingId: {
      // id is set before each lookup so that, at a break, it already names the view that was not
      // found.
      id = R.id.func_item_one;
      View funcItemOne = ViewBindings.findChildViewById(rootView, id);
      if (funcItemOne == null) {
        break missingId;
      }
      // The nested bind can throw on its own if the included layout lacks one of its children,
      // before the remaining lookups here run.
      ItemMineFuncBinding binding_funcItemOne = ItemMineFuncBinding.bind(funcItemOne);

      // Lookups run in this order, so with both image_avatar and icon_view absent only
      // image_avatar is reported.
      id = R.id.image_avatar;
      RoundedImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.func_item_two;
      View funcItemTwo = ViewBindings.findChildViewById(rootView, id);
      if (funcItemTwo == null) {
        break missingId;
      }
      ItemMineFuncBinding binding_funcItemTwo = ItemMineFuncBinding.bind(funcItemTwo);

      id = R.id.icon_view;
      // The lookup's generic return takes the type of the variable, so a view of another class
      // under this id fails here with ClassCastException rather than returning null.
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.func_item_three;
      View funcItemThree = ViewBindings.findChildViewById(rootView, id);
      if (funcItemThree == null) {
        break missingId;
      }
      ItemMineFuncBinding binding_funcItemThree = ItemMineFuncBinding.bind(funcItemThree);

      id = R.id.func_item_four;
      View funcItemFour = ViewBindings.findChildViewById(rootView, id);
      if (funcItemFour == null) {
        break missingId;
      }
      ItemMineFuncBinding binding_funcItemFour = ItemMineFuncBinding.bind(funcItemFour);

      id = R.id.frame_container;
      RecShapeFrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.constraint_container;
      ConstraintLayout constraintContainer = ViewBindings.findChildViewById(rootView, id);
      if (constraintContainer == null) {
        break missingId;
      }

      id = R.id.action_text;
      RecShapeTextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      // The search descends into each child's subtree, so views nested inside other containers are
      // found as well as direct children.
      id = R.id.text_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.icon_badge;
      ImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (badgeIcon == null) {
        break missingId;
      }

      id = R.id.func_item_five;
      View funcItemFive = ViewBindings.findChildViewById(rootView, id);
      if (funcItemFive == null) {
        break missingId;
      }
      ItemMineFuncBinding binding_funcItemFive = ItemMineFuncBinding.bind(funcItemFive);

      id = R.id.func_item_six;
      View funcItemSix = ViewBindings.findChildViewById(rootView, id);
      if (funcItemSix == null) {
        break missingId;
      }
      ItemMineFuncBinding binding_funcItemSix = ItemMineFuncBinding.bind(funcItemSix);

      id = R.id.image_cover;
      RoundedImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.stats_layout;
      LinearLayout statsLayout = ViewBindings.findChildViewById(rootView, id);
      if (statsLayout == null) {
        break missingId;
      }

      id = R.id.arrow_icon;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.func_item_seven;
      View funcItemSeven = ViewBindings.findChildViewById(rootView, id);
      if (funcItemSeven == null) {
        break missingId;
      }
      ItemMineFuncBinding binding_funcItemSeven = ItemMineFuncBinding.bind(funcItemSeven);

      id = R.id.func_item_eight;
      View funcItemEight = ViewBindings.findChildViewById(rootView, id);
      if (funcItemEight == null) {
        break missingId;
      }
      ItemMineFuncBinding binding_funcItemEight = ItemMineFuncBinding.bind(funcItemEight);

      id = R.id.banner_layout;
      ConstraintLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.vip_layout;
      ConstraintLayout vipLayout = ViewBindings.findChildViewById(rootView, id);
      if (vipLayout == null) {
        break missingId;
      }

      id = R.id.overlay_layout;
      RelativeLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      id = R.id.version_text;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // Last required child; reaching the return means all twenty-four children were found.
      id = R.id.hint_icon;
      ImageView hintIcon = ViewBindings.findChildViewById(rootView, id);
      if (hintIcon == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here, so binding a view whose root is another type
      // fails with ClassCastException after all lookups succeed.
      return new FragmentMainMineBinding((RelativeLayout) rootView, binding_funcItemOne,
          avatarImage, binding_funcItemTwo, iconView, binding_funcItemThree, binding_funcItemFour,
          frameContainer, constraintContainer, actionText, infoLayout, nameText, badgeIcon,
          binding_funcItemFive, binding_funcItemSix, coverImage, statsLayout, arrowIcon,
          binding_funcItemSeven, binding_funcItemEight, bannerLayout, vipLayout, overlayLayout,
          versionText, hintIcon);
    }
    // getResourceName turns the numeric id into its qualified resource name for the message; for
    // example, a missing func_item_three reports that entry's full name.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown before any binding exists, so a caller never receives a partly filled instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the activity_game_detail layout, whose root is a
 * LinearLayout. inflate produces the view tree and passes its root to bind. bind resolves
 * thirty-four child views one id at a time in field order and stops at the first one missing,
 * throwing a NullPointerException that names that id. The constructor is called only when every
 * lookup succeeds, so each public field of a returned instance is non-null. The binding only
 * stores references; it sets no content or listeners on the views.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.cy.necessaryview.shapeview.RecShapeLinearLayout;
import com.cy.necessaryview.shapeview.RecShapeTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.kennyc.view.MultiStateView;
import com.makeramen.roundedimageview.RoundedImageView;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.dolphinspace.ui.widget.DolphinGameActionView;
import mobi.welrano.accelerator.widget.GameActionBtn;
import mobi.welrano.accelerator.widget.MarqueeFocusTextView;

import widget.QyVideoPlayer;

public final class ActivityGameDetailBinding implements ViewBinding {

  /**
   * Root view, typed as LinearLayout because bind casts the root to that class once all children
   * are found.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * appBarLayout, collapsingToolbar and coordinatorLayout are each looked up independently under
   * the same root. The binding records nothing about how they are nested in the layout.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * headerShapeLayout and shapeLinearLayout share the RecShapeLinearLayout type. They are told
   * apart only by their ids, header_shape_layout and shape_linear_layout.
   */
  @NonNull
  public final RecShapeLinearLayout headerShapeLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final RecShapeLinearLayout shapeLinearLayout;

  @NonNull
  public final RelativeLayout actionRelativeLayout;

  @NonNull
  public final RelativeLayout infoRelativeLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final RelativeLayout overlayLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RecShapeTextView shapeTextView;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final FrameLayout bottomFrame;

  /**
   * Widget from the app's own widget package. The binding only holds the reference, and any
   * behaviour comes from GameActionBtn itself.
   */
  @NonNull
  public final GameActionBtn gameActionButton;

  @NonNull
  public final RoundedImageView coverImage;

  @NonNull
  public final MarqueeFocusTextView marqueeTitle;

  @NonNull
  public final LinearLayout tagsLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final LinearLayout infoLayout;

  /**
   * Filled from the id detail_state_view, not state_view, so here the field name and the layout id
   * differ.
   */
  @NonNull
  public final MultiStateView stateView;

  @NonNull
  public final LinearLayout listLayout;

  @NonNull
  public final LinearLayout footerLayout;

  /**
   * Filled from the id detail_recycler_view. Renaming that id in the layout requires the matching
   * change in bind.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Like every field here it is required, so a layout variant without qy_video_player fails to
   * bind rather than leaving this null.
   */
  @NonNull
  public final QyVideoPlayer qyVideoPlayer;

  @NonNull
  public final TextView priceText;

  /**
   * DolphinGameActionView and gameActionButton are separate widgets with separate ids, and both
   * must be present for bind to succeed.
   */
  @NonNull
  public final DolphinGameActionView dolphinActionView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final RelativeLayout leftLayout;

  @NonNull
  public final RelativeLayout rightLayout;

  @NonNull
  public final ViewFlipper viewFlipper;

  @NonNull
  public final TextView noticeText;

  /**
   * Private, so instances come only from bind. The parameter order must match the argument list at
   * the end of bind. Several neighbours share a type, so passing leftLayout and rightLayout in
   * swapped order would still compile and put each view in the other's field.
   */
  private ActivityGameDetailBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull RecShapeLinearLayout headerShapeLayout,
      @NonNull FrameLayout frameLayout, @NonNull RecShapeLinearLayout shapeLinearLayout,
      @NonNull RelativeLayout actionRelativeLayout, @NonNull RelativeLayout infoRelativeLayout,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull RelativeLayout overlayLayout,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull RecShapeTextView shapeTextView,
      @NonNull RelativeLayout bottomLayout, @NonNull FrameLayout bottomFrame,
      @NonNull GameActionBtn gameActionButton, @NonNull RoundedImageView coverImage,
      @NonNull MarqueeFocusTextView marqueeTitle, @NonNull LinearLayout tagsLayout,
      @NonNull ImageView iconImage, @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull ViewPager2 viewPager, @NonNull ImageView backgroundImage,
      @NonNull LinearLayout infoLayout, @NonNull MultiStateView stateView,
      @NonNull LinearLayout listLayout, @NonNull LinearLayout footerLayout,
      @NonNull RecyclerView recyclerView, @NonNull QyVideoPlayer qyVideoPlayer,
      @NonNull TextView priceText, @NonNull DolphinGameActionView dolphinActionView,
      @NonNull TextView descriptionText, @NonNull RelativeLayout leftLayout,
      @NonNull RelativeLayout rightLayout, @NonNull ViewFlipper viewFlipper,
      @NonNull TextView noticeText) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.headerShapeLayout = headerShapeLayout;
    this.frameLayout = frameLayout;
    this.shapeLinearLayout = shapeLinearLayout;
    this.actionRelativeLayout = actionRelativeLayout;
    this.infoRelativeLayout = infoRelativeLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.overlayLayout = overlayLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.shapeTextView = shapeTextView;
    this.bottomLayout = bottomLayout;
    this.bottomFrame = bottomFrame;
    this.gameActionButton = gameActionButton;
    this.coverImage = coverImage;
    this.marqueeTitle = marqueeTitle;
    this.tagsLayout = tagsLayout;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.viewPager = viewPager;
    this.backgroundImage = backgroundImage;
    this.infoLayout = infoLayout;
    this.stateView = stateView;
    this.listLayout = listLayout;
    this.footerLayout = footerLayout;
    this.recyclerView = recyclerView;
    this.qyVideoPlayer = qyVideoPlayer;
    this.priceText = priceText;
    this.dolphinActionView = dolphinActionView;
    this.descriptionText = descriptionText;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.viewFlipper = viewFlipper;
    this.noticeText = noticeText;
  }

  /**
   * Returns the root captured in bind. It is the object inflate produced and, when attachToParent
   * was true, the one already added to parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGameDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that builds a detached tree with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is supplied. The inflater then uses parent only to
    // make layout params, and the explicit addView below does the attaching. So attachToParent
    // true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_game_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach. A missing id therefore fails only after the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityGameDetailBinding bind(@NonNull View rootView) {
    // Holds the id currently being searched. After a break it still holds the id that failed,
    // which is what the error message reports.
    int id;
    // Labelled block: each failed lookup breaks out of it to the shared error path. Normal
    // completion never reaches that path, because the block ends in a return.
    missingId: {
      id = R.id.app_bar_layout;
      // findChildViewById searches the children of rootView and returns null when nothing matches.
      // The generic result is cast to the declared type on assignment. A view with the right id
      // but another class therefore throws ClassCastException instead of reaching the null check.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.header_shape_layout;
      RecShapeLinearLayout headerShapeLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerShapeLayout == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.shape_linear_layout;
      RecShapeLinearLayout shapeLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (shapeLinearLayout == null) {
        break missingId;
      }

      id = R.id.action_relative_layout;
      RelativeLayout actionRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionRelativeLayout == null) {
        break missingId;
      }

      id = R.id.info_relative_layout;
      RelativeLayout infoRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoRelativeLayout == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.overlay_layout;
      RelativeLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      id = R.id.coordinator_layout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.shape_text_view;
      RecShapeTextView shapeTextView = ViewBindings.findChildViewById(rootView, id);
      if (shapeTextView == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.bottom_frame;
      FrameLayout bottomFrame = ViewBindings.findChildViewById(rootView, id);
      if (bottomFrame == null) {
        break missingId;
      }

      id = R.id.game_action_button;
      GameActionBtn gameActionButton = ViewBindings.findChildViewById(rootView, id);
      if (gameActionButton == null) {
        break missingId;
      }

      id = R.id.cover_image;
      RoundedImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.marquee_title;
      MarqueeFocusTextView marqueeTitle = ViewBindings.findChildViewById(rootView, id);
      if (marqueeTitle == null) {
        break missingId;
      }

      id = R.id.tags_layout;
      LinearLayout tagsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagsLayout == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.background_image;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      // Example of the first-missing rule: suppose both detail_state_view and notice_text are
      // absent. id is set to detail_state_view here and the check breaks. notice_text is never
      // searched, and the message names only detail_state_view.
      id = R.id.detail_state_view;
      MultiStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.list_layout;
      LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.detail_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.qy_video_player;
      QyVideoPlayer qyVideoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (qyVideoPlayer == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.dolphin_action_view;
      DolphinGameActionView dolphinActionView = ViewBindings.findChildViewById(rootView, id);
      if (dolphinActionView == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.left_layout;
      RelativeLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.right_layout;
      RelativeLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.view_flipper;
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      id = R.id.notice_text;
      TextView noticeText = ViewBindings.findChildViewById(rootView, id);
      if (noticeText == null) {
        break missingId;
      }

      // The root is cast only here, after all thirty-four lookups. A root that is not a
      // LinearLayout throws ClassCastException rather than the missing-view error. The arguments
      // follow the constructor's order one for one.
      return new ActivityGameDetailBinding((LinearLayout) rootView, appBarLayout, headerShapeLayout,
          frameLayout, shapeLinearLayout, actionRelativeLayout, infoRelativeLayout,
          collapsingToolbar, overlayLayout, coordinatorLayout, shapeTextView, bottomLayout,
          bottomFrame, gameActionButton, coverImage, marqueeTitle, tagsLayout, iconImage, titleText,
          subtitleText, viewPager, backgroundImage, infoLayout, stateView, listLayout, footerLayout,
          recyclerView, qyVideoPlayer, priceText, dolphinActionView, descriptionText, leftLayout,
          rightLayout, viewFlipper, noticeText);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full name, for
    // instance package:id/notice_text, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception leaves nothing constructed, so no caller can obtain an instance with a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

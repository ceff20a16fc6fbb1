/*
 * Binds the main accelerator list item, whose root is a MySwipeMenuLayout. bind looks up
 * forty-five required descendants one at a time, in the same order as the fields. The first one it
 * cannot find exits a labelled block, and the resource name of that id goes into a
 * NullPointerException. Once every lookup succeeds, the root is cast and all views go to a private
 * constructor that only stores them. The resulting holder is immutable: the same view references
 * stay in place for its whole life. The root is exposed twice, through getRoot() and through the
 * public rlGoodLayout field.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeLinearLayout;
import com.cy.necessaryview.shapeview.RecShapeRelativeLayout;
import com.cy.necessaryview.shapeview.RecShapeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.widget.AdaptiveTextGroup;
import mobi.welrano.accelerator.widget.AutoRecyclerView;
import mobi.welrano.accelerator.widget.GameActionBtn;
import mobi.welrano.accelerator.widget.MarqueeFocusTextView;
import mobi.welrano.accelerator.widget.MyHorizontalScrollView;
import mobi.welrano.accelerator.widget.MySwipeMenuLayout;
import mobi.welrano.accelerator.widget.MyXbanner;

public final class ItemMainAccBinding implements ViewBinding {
  /**
   * Kept private so callers reach the root through getRoot(). It holds the same object as
   * rlGoodLayout.
   */
  @NonNull
  private final MySwipeMenuLayout rootView;

  @NonNull
  public final AdaptiveTextGroup adaptiveTextGroup;

  @NonNull
  public final AutoRecyclerView rvMainGoodsListSmall;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final TextView progressTitle;

  @NonNull
  public final RecShapeTextView progressTag;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final ProgressBar prgMine;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView progressStartText;

  @NonNull
  public final TextView progressEndText;

  @NonNull
  public final GameActionBtn gameBtn;

  @NonNull
  public final LinearLayout firstItemLayout;

  @NonNull
  public final TextView firstItemText;

  @NonNull
  public final RecShapeTextView firstItemTag;

  @NonNull
  public final TextView firstItemExtraText;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout cardLayout;

  @NonNull
  public final LinearLayout secondItemLayout;

  @NonNull
  public final TextView secondItemText;

  @NonNull
  public final RecShapeTextView secondItemTag;

  @NonNull
  public final TextView secondItemExtraText;

  @NonNull
  public final LinearLayout thirdItemLayout;

  @NonNull
  public final TextView thirdItemText;

  @NonNull
  public final RecShapeTextView thirdItemTag;

  @NonNull
  public final TextView thirdItemExtraText;

  @NonNull
  public final MyXbanner rvMainNotice;

  @NonNull
  public final LinearLayout headLayout;

  @NonNull
  public final RoundedImageView imgHead;

  @NonNull
  public final RecShapeTextView headTag;

  @NonNull
  public final TextView headText;

  @NonNull
  public final MarqueeFocusTextView headMarqueeText;

  @NonNull
  public final RecShapeLinearLayout shapeLayout;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final TextView tertiaryText;

  @NonNull
  public final RecShapeTextView statusTag;

  @NonNull
  public final LinearLayout tagsLayout;

  @NonNull
  public final MyHorizontalScrollView rvMainTagsH;

  @NonNull
  public final LinearLayout tagsContainer;

  @NonNull
  public final ViewFlipper viewF;

  @NonNull
  public final RecShapeRelativeLayout rlTitleLayout;

  @NonNull
  public final ImageView endImageView;

  @NonNull
  public final RecShapeTextView labelTag;

  /**
   * Same object as rootView. bind takes it from the root itself rather than from a child lookup.
   */
  @NonNull
  public final MySwipeMenuLayout rlGoodLayout;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final RelativeLayout sideLayout;

  /**
   * Private, so the only way to get an instance is through bind. The first and second-to-last
   * parameters receive the same swipe layout.
   */
  private ItemMainAccBinding(@NonNull MySwipeMenuLayout rootView,
      @NonNull AdaptiveTextGroup adaptiveTextGroup,
      @NonNull AutoRecyclerView rvMainGoodsListSmall, @NonNull ImageView imageView,
      @NonNull LinearLayout containerLayout, @NonNull TextView progressTitle,
      @NonNull RecShapeTextView progressTag, @NonNull LinearLayout progressLayout,
      @NonNull ProgressBar prgMine, @NonNull TextView progressText,
      @NonNull TextView progressStartText, @NonNull TextView progressEndText,
      @NonNull GameActionBtn gameBtn, @NonNull LinearLayout firstItemLayout,
      @NonNull TextView firstItemText, @NonNull RecShapeTextView firstItemTag,
      @NonNull TextView firstItemExtraText, @NonNull CardView cardView,
      @NonNull LinearLayout cardLayout, @NonNull LinearLayout secondItemLayout,
      @NonNull TextView secondItemText, @NonNull RecShapeTextView secondItemTag,
      @NonNull TextView secondItemExtraText, @NonNull LinearLayout thirdItemLayout,
      @NonNull TextView thirdItemText, @NonNull RecShapeTextView thirdItemTag,
      @NonNull TextView thirdItemExtraText, @NonNull MyXbanner rvMainNotice,
      @NonNull LinearLayout headLayout, @NonNull RoundedImageView imgHead,
      @NonNull RecShapeTextView headTag, @NonNull TextView headText,
      @NonNull MarqueeFocusTextView headMarqueeText, @NonNull RecShapeLinearLayout shapeLayout,
      @NonNull TextView primaryText, @NonNull TextView secondaryText,
      @NonNull TextView tertiaryText, @NonNull RecShapeTextView statusTag,
      @NonNull LinearLayout tagsLayout, @NonNull MyHorizontalScrollView rvMainTagsH,
      @NonNull LinearLayout tagsContainer, @NonNull ViewFlipper viewF,
      @NonNull RecShapeRelativeLayout rlTitleLayout, @NonNull ImageView endImageView,
      @NonNull RecShapeTextView labelTag, @NonNull MySwipeMenuLayout rlGoodLayout,
      @NonNull RelativeLayout mainLayout, @NonNull RelativeLayout sideLayout) {
    this.rootView = rootView;
    this.adaptiveTextGroup = adaptiveTextGroup;
    this.rvMainGoodsListSmall = rvMainGoodsListSmall;
    this.imageView = imageView;
    this.containerLayout = containerLayout;
    this.progressTitle = progressTitle;
    this.progressTag = progressTag;
    this.progressLayout = progressLayout;
    this.prgMine = prgMine;
    this.progressText = progressText;
    this.progressStartText = progressStartText;
    this.progressEndText = progressEndText;
    this.gameBtn = gameBtn;
    this.firstItemLayout = firstItemLayout;
    this.firstItemText = firstItemText;
    this.firstItemTag = firstItemTag;
    this.firstItemExtraText = firstItemExtraText;
    this.cardView = cardView;
    this.cardLayout = cardLayout;
    this.secondItemLayout = secondItemLayout;
    this.secondItemText = secondItemText;
    this.secondItemTag = secondItemTag;
    this.secondItemExtraText = secondItemExtraText;
    this.thirdItemLayout = thirdItemLayout;
    this.thirdItemText = thirdItemText;
    this.thirdItemTag = thirdItemTag;
    this.thirdItemExtraText = thirdItemExtraText;
    this.rvMainNotice = rvMainNotice;
    this.headLayout = headLayout;
    this.imgHead = imgHead;
    this.headTag = headTag;
    this.headText = headText;
    this.headMarqueeText = headMarqueeText;
    this.shapeLayout = shapeLayout;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.tertiaryText = tertiaryText;
    this.statusTag = statusTag;
    this.tagsLayout = tagsLayout;
    this.rvMainTagsH = rvMainTagsH;
    this.tagsContainer = tagsContainer;
    this.viewF = viewF;
    this.rlTitleLayout = rlTitleLayout;
    this.endImageView = endImageView;
    this.labelTag = labelTag;
    this.rlGoodLayout = rlGoodLayout;
    this.mainLayout = mainLayout;
    this.sideLayout = sideLayout;
  }

  @NonNull
  @Override
  public MySwipeMenuLayout getRoot() {
    // Returns the MySwipeMenuLayout that bind received as its root view.
    return rootView;
  }

  @NonNull
  public static ItemMainAccBinding bind(@NonNull View rootView) {
    // id records which lookup is in progress. After a break, the failure path reads it to build
    // the message.
    int id;
    // Every break lands just after this labelled block. For example, if first_item_tag is missing,
    // the lookups from adaptive_text_group through first_item_text succeed, id equals
    // R.id.first_item_tag at the break, and the exception message ends in id/first_item_tag. Any
    // views later in the order are never checked, so only one absence is reported per call.
    missingId: {
      // ViewBindings.findChildViewById searches only the descendants of rootView, never rootView
      // itself. Its result is assigned to the declared type, so a view of the wrong class under
      // this id throws ClassCastException rather than reaching the missing-id path.
      id = R.id.adaptive_text_group;
      AdaptiveTextGroup adaptiveTextGroup = ViewBindings.findChildViewById(rootView, id);
      if (adaptiveTextGroup == null) {
        break missingId;
      }

      id = R.id.rv_main_goods_list_small;
      AutoRecyclerView rvMainGoodsListSmall = ViewBindings.findChildViewById(rootView, id);
      if (rvMainGoodsListSmall == null) {
        break missingId;
      }

      // The id image_view_2 is stored in the field imageView; search by the id when editing the
      // layout.
      id = R.id.image_view_2;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.container_layout;
      LinearLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.progress_title;
      TextView progressTitle = ViewBindings.findChildViewById(rootView, id);
      if (progressTitle == null) {
        break missingId;
      }

      // The progress block needs six views: title, tag, container, bar, and the main, start and
      // end texts. If any one is absent, the whole bind fails.
      id = R.id.progress_tag;
      RecShapeTextView progressTag = ViewBindings.findChildViewById(rootView, id);
      if (progressTag == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      // The view under prg_mine must be a ProgressBar or one of its subclasses.
      id = R.id.prg_mine;
      ProgressBar prgMine = ViewBindings.findChildViewById(rootView, id);
      if (prgMine == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.progress_start_text;
      TextView progressStartText = ViewBindings.findChildViewById(rootView, id);
      if (progressStartText == null) {
        break missingId;
      }

      id = R.id.progress_end_text;
      TextView progressEndText = ViewBindings.findChildViewById(rootView, id);
      if (progressEndText == null) {
        break missingId;
      }

      // The id action_button_3 is bound to gameBtn, and the view under it must be a GameActionBtn.
      id = R.id.action_button_3;
      GameActionBtn gameBtn = ViewBindings.findChildViewById(rootView, id);
      if (gameBtn == null) {
        break missingId;
      }

      // The first, second and third item groups each need four views: a layout, a text, a tag and
      // an extra text. These twelve lookups therefore depend on matching ids in all three groups.
      id = R.id.first_item_layout;
      LinearLayout firstItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstItemLayout == null) {
        break missingId;
      }

      id = R.id.first_item_text;
      TextView firstItemText = ViewBindings.findChildViewById(rootView, id);
      if (firstItemText == null) {
        break missingId;
      }

      id = R.id.first_item_tag;
      RecShapeTextView firstItemTag = ViewBindings.findChildViewById(rootView, id);
      if (firstItemTag == null) {
        break missingId;
      }

      id = R.id.first_item_extra_text;
      TextView firstItemExtraText = ViewBindings.findChildViewById(rootView, id);
      if (firstItemExtraText == null) {
        break missingId;
      }

      // card_view must be an androidx CardView, and card_layout must be a LinearLayout.
      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.card_layout;
      LinearLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.second_item_layout;
      LinearLayout secondItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondItemLayout == null) {
        break missingId;
      }

      id = R.id.second_item_text;
      TextView secondItemText = ViewBindings.findChildViewById(rootView, id);
      if (secondItemText == null) {
        break missingId;
      }

      id = R.id.second_item_tag;
      RecShapeTextView secondItemTag = ViewBindings.findChildViewById(rootView, id);
      if (secondItemTag == null) {
        break missingId;
      }

      id = R.id.second_item_extra_text;
      TextView secondItemExtraText = ViewBindings.findChildViewById(rootView, id);
      if (secondItemExtraText == null) {
        break missingId;
      }

      id = R.id.third_item_layout;
      LinearLayout thirdItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdItemLayout == null) {
        break missingId;
      }

      id = R.id.third_item_text;
      TextView thirdItemText = ViewBindings.findChildViewById(rootView, id);
      if (thirdItemText == null) {
        break missingId;
      }

      id = R.id.third_item_tag;
      RecShapeTextView thirdItemTag = ViewBindings.findChildViewById(rootView, id);
      if (thirdItemTag == null) {
        break missingId;
      }

      id = R.id.third_item_extra_text;
      TextView thirdItemExtraText = ViewBindings.findChildViewById(rootView, id);
      if (thirdItemExtraText == null) {
        break missingId;
      }

      // Under rv_main_notice the code expects a MyXbanner, not a list view.
      id = R.id.rv_main_notice;
      MyXbanner rvMainNotice = ViewBindings.findChildViewById(rootView, id);
      if (rvMainNotice == null) {
        break missingId;
      }

      id = R.id.head_layout;
      LinearLayout headLayout = ViewBindings.findChildViewById(rootView, id);
      if (headLayout == null) {
        break missingId;
      }

      // The id cover_2 is bound to imgHead, which must be a RoundedImageView.
      id = R.id.cover_2;
      RoundedImageView imgHead = ViewBindings.findChildViewById(rootView, id);
      if (imgHead == null) {
        break missingId;
      }

      id = R.id.head_tag;
      RecShapeTextView headTag = ViewBindings.findChildViewById(rootView, id);
      if (headTag == null) {
        break missingId;
      }

      id = R.id.head_text;
      TextView headText = ViewBindings.findChildViewById(rootView, id);
      if (headText == null) {
        break missingId;
      }

      // The id name_text_2 is bound to headMarqueeText, which must be a MarqueeFocusTextView.
      id = R.id.name_text_2;
      MarqueeFocusTextView headMarqueeText = ViewBindings.findChildViewById(rootView, id);
      if (headMarqueeText == null) {
        break missingId;
      }

      // The id shape_layout_2 is bound to shapeLayout.
      id = R.id.shape_layout_2;
      RecShapeLinearLayout shapeLayout = ViewBindings.findChildViewById(rootView, id);
      if (shapeLayout == null) {
        break missingId;
      }

      id = R.id.primary_text;
      TextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.secondary_text;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      id = R.id.tertiary_text;
      TextView tertiaryText = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryText == null) {
        break missingId;
      }

      // The id tag_text is bound to the field statusTag.
      id = R.id.tag_text;
      RecShapeTextView statusTag = ViewBindings.findChildViewById(rootView, id);
      if (statusTag == null) {
        break missingId;
      }

      id = R.id.tags_layout;
      LinearLayout tagsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagsLayout == null) {
        break missingId;
      }

      // Under rv_main_tags_h the code expects a MyHorizontalScrollView. The tags_container lookup
      // follows as a separate required view.
      id = R.id.rv_main_tags_h;
      MyHorizontalScrollView rvMainTagsH = ViewBindings.findChildViewById(rootView, id);
      if (rvMainTagsH == null) {
        break missingId;
      }

      id = R.id.tags_container;
      LinearLayout tagsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagsContainer == null) {
        break missingId;
      }

      // view_f must be a ViewFlipper.
      id = R.id.view_f;
      ViewFlipper viewF = ViewBindings.findChildViewById(rootView, id);
      if (viewF == null) {
        break missingId;
      }

      id = R.id.rl_title_layout;
      RecShapeRelativeLayout rlTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlTitleLayout == null) {
        break missingId;
      }

      id = R.id.end_image_view;
      ImageView endImageView = ViewBindings.findChildViewById(rootView, id);
      if (endImageView == null) {
        break missingId;
      }

      id = R.id.label_tag;
      RecShapeTextView labelTag = ViewBindings.findChildViewById(rootView, id);
      if (labelTag == null) {
        break missingId;
      }

      // The root is taken by casting, because findChildViewById never matches rootView itself. The
      // cast comes after the earlier lookups, so missing children are reported before a wrong root
      // type. A wrong root type throws ClassCastException and does not use the missing-id message.
      MySwipeMenuLayout rlGoodLayout = (MySwipeMenuLayout) rootView;

      // main_layout and side_layout are the last required children and must both be
      // RelativeLayouts.
      id = R.id.main_layout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.side_layout;
      RelativeLayout sideLayout = ViewBindings.findChildViewById(rootView, id);
      if (sideLayout == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order exactly. Many neighbouring
      // parameters share a type such as TextView or RecShapeTextView, so swapping two of them
      // would still compile but bind the wrong views. rlGoodLayout is passed both first and near
      // the end.
      return new ItemMainAccBinding(rlGoodLayout, adaptiveTextGroup, rvMainGoodsListSmall,
          imageView, containerLayout, progressTitle, progressTag, progressLayout, prgMine,
          progressText, progressStartText, progressEndText, gameBtn, firstItemLayout,
          firstItemText, firstItemTag, firstItemExtraText, cardView, cardLayout,
          secondItemLayout, secondItemText, secondItemTag, secondItemExtraText, thirdItemLayout,
          thirdItemText, thirdItemTag, thirdItemExtraText, rvMainNotice, headLayout, imgHead,
          headTag, headText, headMarqueeText, shapeLayout, primaryText, secondaryText,
          tertiaryText, statusTag, tagsLayout, rvMainTagsH, tagsContainer, viewF, rlTitleLayout,
          endImageView, labelTag, rlGoodLayout, mainLayout, sideLayout);
    }
    // getResourceName gives a package:id/name string for the id of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps a ranking list entry rooted at a RecShapeLinearLayout with ten child fields, among them a
 * rank icon, rank text, tag, time and action button. bind makes nine id lookups in a fixed order
 * and leaves the block at the first null, so the error names that id. contentLayout is the root
 * cast and is not looked up. Several fields reuse ids that other bindings in the package use under
 * other field names.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeLinearLayout;
import com.cy.necessaryview.shapeview.RecShapeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.widget.GameActionBtn;

public final class ItemGameRankingBinding implements ViewBinding {
  @NonNull
  private final RecShapeLinearLayout rootView;

  @NonNull
  public final GameActionBtn actionButton;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final RoundedImageView cover;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final RecShapeLinearLayout contentLayout;

  @NonNull
  public final ImageView rankIcon;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final RecShapeTextView rankText;

  @NonNull
  public final RecShapeTextView tagText;

  /**
   * Takes the children in the order bind finds them, with contentLayout where its cast happens.
   * The two RecShapeTextView parameters are adjacent, so their position alone decides which view
   * each field receives.
   */
  private ItemGameRankingBinding(@NonNull RecShapeLinearLayout rootView,
      @NonNull GameActionBtn actionButton, @NonNull LinearLayout infoLayout,
      @NonNull RoundedImageView cover, @NonNull TextView nameText,
      @NonNull RecShapeLinearLayout contentLayout, @NonNull ImageView rankIcon,
      @NonNull RelativeLayout footerLayout, @NonNull TextView timeText,
      @NonNull RecShapeTextView rankText, @NonNull RecShapeTextView tagText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.infoLayout = infoLayout;
    this.cover = cover;
    this.nameText = nameText;
    this.contentLayout = contentLayout;
    this.rankIcon = rankIcon;
    this.footerLayout = footerLayout;
    this.timeText = timeText;
    this.rankText = rankText;
    this.tagText = tagText;
  }

  @Override
  @NonNull
  public RecShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGameRankingBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.action_button_3;
      GameActionBtn actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.info_layout_3;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.cover_2;
      RoundedImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.name_text_2;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // contentLayout is the root cast. It runs after four successful lookups, so a root of
      // another type throws ClassCastException here instead of any later missing child being
      // reported.
      RecShapeLinearLayout contentLayout = (RecShapeLinearLayout) rootView;

      id = R.id.rank_icon;
      ImageView rankIcon = ViewBindings.findChildViewById(rootView, id);
      if (rankIcon == null) {
        break missingId;
      }

      // footer_layout_3 and time_text_2 differ from the footer_layout_2 and time_text ids that the
      // three-line binding uses, so this binding needs a layout with exactly these suffixed ids.
      id = R.id.footer_layout_3;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.time_text_2;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // rankText holds the view with id tag_text, and tagText below holds status_text_2. The same
      // two ids back tagText and statusText in the three-line binding.
      id = R.id.tag_text;
      RecShapeTextView rankText = ViewBindings.findChildViewById(rootView, id);
      if (rankText == null) {
        break missingId;
      }

      id = R.id.status_text_2;
      RecShapeTextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      return new ItemGameRankingBinding((RecShapeLinearLayout) rootView, actionButton, infoLayout,
          cover, nameText, contentLayout, rankIcon, footerLayout, timeText, rankText, tagText);
    }
    // Example: if rank_icon is absent, the block ends there with id set to rank_icon, and its
    // resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

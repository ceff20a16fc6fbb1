/*
 * Wraps a three-line game entry rooted at a RecShapeLinearLayout and exposes eleven child fields,
 * among them title, action button, cover, name, price, time, tag and status views. bind makes ten
 * id lookups in a fixed order and leaves the labeled block at the first null, keeping that id for
 * the error message. contentLayout is the one field not looked up: it is the root cast, so
 * contentLayout and getRoot refer to the same view.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;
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

public final class ItemGameLibThreeLineSecondBinding implements ViewBinding {
  @NonNull
  private final RecShapeLinearLayout rootView;

  @NonNull
  public final RecShapeTextView titleText;

  @NonNull
  public final GameActionBtn actionButton;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final RoundedImageView cover;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final RecShapeTextView tagText;

  @NonNull
  public final RecShapeLinearLayout contentLayout;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final RecShapeTextView statusText;

  /**
   * The argument order must match the call in bind, where every reference is checked for null
   * first. Three parameters are RecShapeTextView and three are TextView, so two arguments of the
   * same type swapped in the call would still compile.
   */
  private ItemGameLibThreeLineSecondBinding(@NonNull RecShapeLinearLayout rootView,
      @NonNull RecShapeTextView titleText, @NonNull GameActionBtn actionButton,
      @NonNull LinearLayout infoLayout, @NonNull RoundedImageView cover,
      @NonNull TextView nameText, @NonNull TextView priceText, @NonNull TextView timeText,
      @NonNull RecShapeTextView tagText, @NonNull RecShapeLinearLayout contentLayout,
      @NonNull RelativeLayout footerLayout, @NonNull RecShapeTextView statusText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.actionButton = actionButton;
    this.infoLayout = infoLayout;
    this.cover = cover;
    this.nameText = nameText;
    this.priceText = priceText;
    this.timeText = timeText;
    this.tagText = tagText;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public RecShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGameLibThreeLineSecondBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // These suffixed ids are matched exactly. The single-line binding, for example, looks for
      // info_layout_2 and cover where this one uses info_layout_3 and cover_2.
      id = R.id.title_text_3;
      RecShapeTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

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

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.tag_text;
      RecShapeTextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      // contentLayout needs no lookup because it is the root itself. This cast sits between
      // lookups, so a root of another type throws ClassCastException here, and only after the
      // first eight children were found.
      RecShapeLinearLayout contentLayout = (RecShapeLinearLayout) rootView;

      id = R.id.footer_layout_2;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.status_text_2;
      RecShapeTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Reached only once all ten lookups succeeded. This second cast of rootView repeats the one
      // above and cannot fail at this point.
      return new ItemGameLibThreeLineSecondBinding((RecShapeLinearLayout) rootView, titleText,
          actionButton, infoLayout, cover, nameText, priceText, timeText, tagText, contentLayout,
          footerLayout, statusText);
    }
    // Example: with price_text and footer_layout_2 both absent, id still holds price_text, since
    // the block was left at that lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to six required views of a card rooted at a RecShapeLinearLayout: a
 * title, a Lottie animation view, a label, a value text, a badge container and a ticker view. bind
 * resolves them in that order and throws a NullPointerException with the first missing view's
 * resource name. There is no inflate method, so callers supply an already inflated root.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.cy.necessaryview.shapeview.RecShapeLinearLayout;
import com.robinhood.ticker.TickerView;

import mobi.welrano.accelerator.R;

public final class ItemAccelerateImportantInfoBinding implements ViewBinding {
  /**
   * Typed as RecShapeLinearLayout, so getRoot returns that type and bind requires it.
   */
  @NonNull
  private final RecShapeLinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final RelativeLayout badgeLayout;

  @NonNull
  public final TickerView tickerView;

  private ItemAccelerateImportantInfoBinding(@NonNull RecShapeLinearLayout rootView,
      @NonNull TextView titleText, @NonNull LottieAnimationView animationView,
      @NonNull TextView labelText, @NonNull TextView valueText,
      @NonNull RelativeLayout badgeLayout, @NonNull TickerView tickerView) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.animationView = animationView;
    this.labelText = labelText;
    this.valueText = valueText;
    this.badgeLayout = badgeLayout;
    this.tickerView = tickerView;
  }

  @Override
  @NonNull
  public RecShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAccelerateImportantInfoBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // Uses important_title_text rather than a shared title id, so this layout's views are found
      // under their own names.
      id = R.id.important_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // The same holds for the value text: a value_text view in this layout would not satisfy this
      // lookup.
      id = R.id.important_value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.badge_layout;
      RelativeLayout badgeLayout = ViewBindings.findChildViewById(rootView, id);
      if (badgeLayout == null) {
        break missingId;
      }

      id = R.id.ticker_view;
      TickerView tickerView = ViewBindings.findChildViewById(rootView, id);
      if (tickerView == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; a root of another type then fails with
      // ClassCastException.
      return new ItemAccelerateImportantInfoBinding((RecShapeLinearLayout) rootView, titleText,
          animationView, labelText, valueText, badgeLayout, tickerView);
    }
    // Example: with ticker_view absent, the five earlier lookups pass and the message names
    // ticker_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

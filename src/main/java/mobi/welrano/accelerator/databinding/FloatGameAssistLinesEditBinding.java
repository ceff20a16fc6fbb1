/*
 * Holds typed references to the views of the float_game_assist_lines_edit layout: a LinearLayout
 * root, nine numbered row layouts plus a content layout, two shape cards, four seek bars, nine
 * image views, a title, a subtitle, six labels and six shape buttons. Callers get an instance from
 * inflate, which inflates the layout and hands its root to bind, or they call bind on a view
 * already inflated from that layout. bind looks up all thirty-nine child ids in a fixed order. It
 * either builds the binding with every field set, or it throws on the first id it cannot find. All
 * fields are final and are set once in the private constructor, so the binding keeps the views
 * that existed at bind time.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeLinearLayout;
import com.cy.necessaryview.shapeview.RecShapeTextView;

import mobi.welrano.accelerator.R;

public final class FloatGameAssistLinesEditBinding implements ViewBinding {
  /**
   * The view given to bind and returned by getRoot. bind casts it to LinearLayout, so the layout's
   * top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  /**
   * The first of two RecShapeLinearLayout cards. The second is cardLayoutTwo, which is looked up
   * under card_layout_two near the end of bind.
   */
  @NonNull
  public final RecShapeLinearLayout cardLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final LinearLayout rowLayout1;

  @NonNull
  public final LinearLayout rowLayout2;

  @NonNull
  public final LinearLayout rowLayout3;

  @NonNull
  public final LinearLayout rowLayout4;

  @NonNull
  public final LinearLayout rowLayout5;

  @NonNull
  public final LinearLayout rowLayout6;

  @NonNull
  public final ImageView iconLeft;

  @NonNull
  public final ImageView iconRight;

  /**
   * The first of four seek bars. Each one is declared right before a TextView field (labelOne
   * here; seekBarFour is followed by labelSix). The binding gives none of them a listener, range
   * or value.
   */
  @NonNull
  public final SeekBar seekBarOne;

  @NonNull
  public final TextView labelOne;

  /**
   * The buttons keep the library type RecShapeTextView rather than TextView, so callers can reach
   * its shape methods without a cast.
   */
  @NonNull
  public final RecShapeTextView buttonOne;

  @NonNull
  public final RecShapeTextView buttonTwo;

  @NonNull
  public final RecShapeTextView buttonThree;

  @NonNull
  public final RecShapeTextView buttonFour;

  @NonNull
  public final RecShapeTextView buttonFive;

  @NonNull
  public final LinearLayout rowLayout7;

  @NonNull
  public final LinearLayout rowLayout8;

  @NonNull
  public final ImageView iconSeven;

  @NonNull
  public final ImageView iconEight;

  @NonNull
  public final SeekBar seekBarTwo;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final ImageView iconNine;

  @NonNull
  public final ImageView iconTen;

  @NonNull
  public final SeekBar seekBarThree;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final RecShapeTextView buttonSix;

  @NonNull
  public final RecShapeLinearLayout cardLayoutTwo;

  @NonNull
  public final LinearLayout rowLayout9;

  @NonNull
  public final TextView labelFive;

  @NonNull
  public final ImageView iconEleven;

  @NonNull
  public final ImageView iconTwelve;

  @NonNull
  public final SeekBar seekBarFour;

  @NonNull
  public final TextView labelSix;

  /**
   * Private, so every instance comes from bind, which has already checked each argument against
   * null. The constructor only stores the references.
   */
  private FloatGameAssistLinesEditBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull ImageView iconImage,
      @NonNull TextView titleText, @NonNull RecShapeLinearLayout cardLayout,
      @NonNull TextView subtitleText, @NonNull LinearLayout rowLayout1,
      @NonNull LinearLayout rowLayout2, @NonNull LinearLayout rowLayout3,
      @NonNull LinearLayout rowLayout4, @NonNull LinearLayout rowLayout5,
      @NonNull LinearLayout rowLayout6, @NonNull ImageView iconLeft, @NonNull ImageView iconRight,
      @NonNull SeekBar seekBarOne, @NonNull TextView labelOne, @NonNull RecShapeTextView buttonOne,
      @NonNull RecShapeTextView buttonTwo, @NonNull RecShapeTextView buttonThree,
      @NonNull RecShapeTextView buttonFour, @NonNull RecShapeTextView buttonFive,
      @NonNull LinearLayout rowLayout7, @NonNull LinearLayout rowLayout8,
      @NonNull ImageView iconSeven, @NonNull ImageView iconEight, @NonNull SeekBar seekBarTwo,
      @NonNull TextView labelTwo, @NonNull ImageView iconNine, @NonNull ImageView iconTen,
      @NonNull SeekBar seekBarThree, @NonNull TextView labelThree, @NonNull TextView labelFour,
      @NonNull RecShapeTextView buttonSix, @NonNull RecShapeLinearLayout cardLayoutTwo,
      @NonNull LinearLayout rowLayout9, @NonNull TextView labelFive, @NonNull ImageView iconEleven,
      @NonNull ImageView iconTwelve, @NonNull SeekBar seekBarFour, @NonNull TextView labelSix) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.cardLayout = cardLayout;
    this.subtitleText = subtitleText;
    this.rowLayout1 = rowLayout1;
    this.rowLayout2 = rowLayout2;
    this.rowLayout3 = rowLayout3;
    this.rowLayout4 = rowLayout4;
    this.rowLayout5 = rowLayout5;
    this.rowLayout6 = rowLayout6;
    this.iconLeft = iconLeft;
    this.iconRight = iconRight;
    this.seekBarOne = seekBarOne;
    this.labelOne = labelOne;
    this.buttonOne = buttonOne;
    this.buttonTwo = buttonTwo;
    this.buttonThree = buttonThree;
    this.buttonFour = buttonFour;
    this.buttonFive = buttonFive;
    this.rowLayout7 = rowLayout7;
    this.rowLayout8 = rowLayout8;
    this.iconSeven = iconSeven;
    this.iconEight = iconEight;
    this.seekBarTwo = seekBarTwo;
    this.labelTwo = labelTwo;
    this.iconNine = iconNine;
    this.iconTen = iconTen;
    this.seekBarThree = seekBarThree;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.buttonSix = buttonSix;
    this.cardLayoutTwo = cardLayoutTwo;
    this.rowLayout9 = rowLayout9;
    this.labelFive = labelFive;
    this.iconEleven = iconEleven;
    this.iconTwelve = iconTwelve;
    this.seekBarFour = seekBarFour;
    this.labelSix = labelSix;
  }

  /**
   * Returns the view that was passed to bind. When the binding came from inflate, this is the
   * newly inflated layout root, not the parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout params that the XML declares on the root are not turned
   * into real LayoutParams. The caller must attach the root and give it params.
   */
  @NonNull
  public static FloatGameAssistLinesEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because the attach step calls
   * parent.addView directly.
   */
  @NonNull
  public static FloatGameAssistLinesEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build LayoutParams suited to the parent while
    // still returning the inflated root. Inflating with true would return parent instead, and bind
    // would look for children in the wrong view.
    View root = inflater.inflate(R.layout.float_game_assist_lines_edit, parent, false);
    // Attaching happens before bind. If bind then throws on a missing view, the root is already in
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Gives the caller either a binding with every field set or an exception, never a partly filled
   * binding. For example, if row_layout_3 is absent, the lookups for content_layout through
   * row_layout_2 succeed, id holds R.id.row_layout_3 at the break, and the message ends with that
   * resource's name.
   */
  @NonNull
  public static FloatGameAssistLinesEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step assigns id before its lookup, so at a break id names the view just sought, and no
    // later lookup runs.
    missingId: {
      id = R.id.content_layout;
      // findChildViewById searches the views beneath rootView, not rootView itself. A view of a
      // different class carrying this id fails with ClassCastException on assignment rather than
      // with the missing-view message.
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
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

      id = R.id.card_layout;
      RecShapeLinearLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.row_layout_1;
      LinearLayout rowLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout1 == null) {
        break missingId;
      }

      id = R.id.row_layout_2;
      LinearLayout rowLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout2 == null) {
        break missingId;
      }

      id = R.id.row_layout_3;
      LinearLayout rowLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout3 == null) {
        break missingId;
      }

      id = R.id.row_layout_4;
      LinearLayout rowLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout4 == null) {
        break missingId;
      }

      id = R.id.row_layout_5;
      LinearLayout rowLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout5 == null) {
        break missingId;
      }

      id = R.id.row_layout_6;
      LinearLayout rowLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout6 == null) {
        break missingId;
      }

      id = R.id.icon_left;
      ImageView iconLeft = ViewBindings.findChildViewById(rootView, id);
      if (iconLeft == null) {
        break missingId;
      }

      id = R.id.icon_right;
      ImageView iconRight = ViewBindings.findChildViewById(rootView, id);
      if (iconRight == null) {
        break missingId;
      }

      // The seek bars sit under snake-case ids (seekbar_one to seekbar_four) while their fields
      // are camel case. A renamed id must be changed here as well as in the layout.
      id = R.id.seekbar_one;
      SeekBar seekBarOne = ViewBindings.findChildViewById(rootView, id);
      if (seekBarOne == null) {
        break missingId;
      }

      id = R.id.label_one;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.button_one;
      RecShapeTextView buttonOne = ViewBindings.findChildViewById(rootView, id);
      if (buttonOne == null) {
        break missingId;
      }

      id = R.id.button_two;
      RecShapeTextView buttonTwo = ViewBindings.findChildViewById(rootView, id);
      if (buttonTwo == null) {
        break missingId;
      }

      id = R.id.button_three;
      RecShapeTextView buttonThree = ViewBindings.findChildViewById(rootView, id);
      if (buttonThree == null) {
        break missingId;
      }

      id = R.id.button_four;
      RecShapeTextView buttonFour = ViewBindings.findChildViewById(rootView, id);
      if (buttonFour == null) {
        break missingId;
      }

      id = R.id.button_five;
      RecShapeTextView buttonFive = ViewBindings.findChildViewById(rootView, id);
      if (buttonFive == null) {
        break missingId;
      }

      id = R.id.row_layout_7;
      LinearLayout rowLayout7 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout7 == null) {
        break missingId;
      }

      id = R.id.row_layout_8;
      LinearLayout rowLayout8 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout8 == null) {
        break missingId;
      }

      id = R.id.icon_seven;
      ImageView iconSeven = ViewBindings.findChildViewById(rootView, id);
      if (iconSeven == null) {
        break missingId;
      }

      id = R.id.icon_eight;
      ImageView iconEight = ViewBindings.findChildViewById(rootView, id);
      if (iconEight == null) {
        break missingId;
      }

      id = R.id.seekbar_two;
      SeekBar seekBarTwo = ViewBindings.findChildViewById(rootView, id);
      if (seekBarTwo == null) {
        break missingId;
      }

      id = R.id.label_two;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.icon_nine;
      ImageView iconNine = ViewBindings.findChildViewById(rootView, id);
      if (iconNine == null) {
        break missingId;
      }

      id = R.id.icon_ten;
      ImageView iconTen = ViewBindings.findChildViewById(rootView, id);
      if (iconTen == null) {
        break missingId;
      }

      id = R.id.seekbar_three;
      SeekBar seekBarThree = ViewBindings.findChildViewById(rootView, id);
      if (seekBarThree == null) {
        break missingId;
      }

      id = R.id.label_three;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      // label_four is checked between label_three and button_six. A missing label_four is reported
      // only when every view before it in this order was found.
      id = R.id.label_four;
      TextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = R.id.button_six;
      RecShapeTextView buttonSix = ViewBindings.findChildViewById(rootView, id);
      if (buttonSix == null) {
        break missingId;
      }

      id = R.id.card_layout_two;
      RecShapeLinearLayout cardLayoutTwo = ViewBindings.findChildViewById(rootView, id);
      if (cardLayoutTwo == null) {
        break missingId;
      }

      id = R.id.row_layout_9;
      LinearLayout rowLayout9 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout9 == null) {
        break missingId;
      }

      id = R.id.label_five;
      TextView labelFive = ViewBindings.findChildViewById(rootView, id);
      if (labelFive == null) {
        break missingId;
      }

      id = R.id.icon_eleven;
      ImageView iconEleven = ViewBindings.findChildViewById(rootView, id);
      if (iconEleven == null) {
        break missingId;
      }

      id = R.id.icon_twelve;
      ImageView iconTwelve = ViewBindings.findChildViewById(rootView, id);
      if (iconTwelve == null) {
        break missingId;
      }

      id = R.id.seekbar_four;
      SeekBar seekBarFour = ViewBindings.findChildViewById(rootView, id);
      if (seekBarFour == null) {
        break missingId;
      }

      id = R.id.label_six;
      TextView labelSix = ViewBindings.findChildViewById(rootView, id);
      if (labelSix == null) {
        break missingId;
      }

      // The cast runs only after all lookups have succeeded. A root that is not a LinearLayout
      // fails here with ClassCastException. The arguments follow the constructor's parameter
      // order, so adding a view means changing the field, the constructor and this call together.
      return new FloatGameAssistLinesEditBinding((LinearLayout) rootView, contentLayout, iconImage,
          titleText, cardLayout, subtitleText, rowLayout1, rowLayout2, rowLayout3, rowLayout4,
          rowLayout5, rowLayout6, iconLeft, iconRight, seekBarOne, labelOne, buttonOne, buttonTwo,
          buttonThree, buttonFour, buttonFive, rowLayout7, rowLayout8, iconSeven, iconEight,
          seekBarTwo, labelTwo, iconNine, iconTen, seekBarThree, labelThree, labelFour, buttonSix,
          cardLayoutTwo, rowLayout9, labelFive, iconEleven, iconTwelve, seekBarFour, labelSix);
    }
    // getResourceName turns the numeric id into its package:type/name form, which is readable in a
    // crash log. It throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the accelerate screen's layout to typed fields: twenty-eight children found under the
 * root, plus the root itself returned by getRoot. Both inflate overloads funnel into bind, which
 * performs every lookup in a fixed order before calling the private constructor. The result is all
 * or nothing: either every field is filled or a NullPointerException names the first absent id.
 * Four of the children are included layouts. Three share the info item binding type and one is the
 * title bar, and each becomes a nested binding built from the included root as soon as that root
 * is found.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeFrameLayout;
import com.cy.necessaryview.shapeview.RecShapeLinearLayout;
import com.cy.necessaryview.shapeview.RecShapeRelativeLayout;
import com.cy.necessaryview.shapeview.RecShapeTextView;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.widget.AccelerateCircleView;
import mobi.welrano.accelerator.widget.MarqueeFocusTextView;

/**
 * Fields are final and point at the views inside one inflated tree, so changes made through them
 * show in that tree. The private constructor means only bind creates instances.
 */
public final class ActivityAccelerateBinding implements ViewBinding {
  /**
   * Kept private and typed as RelativeLayout so getRoot can override with the narrower return type
   * instead of plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecShapeRelativeLayout accelerateLayout;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final FrameLayout circleContainer;

  @NonNull
  public final LinearLayout topInfoLayout;

  @NonNull
  public final RecShapeLinearLayout bottomBar;

  @NonNull
  public final MarqueeFocusTextView marqueeText;

  @NonNull
  public final LinearLayout summaryLayout;

  @NonNull
  public final RecShapeTextView boostButton;

  @NonNull
  public final RecShapeFrameLayout listContainer;

  /**
   * appList, processList and suggestionList are all RecyclerView, so only their ids tell them
   * apart during binding.
   */
  @NonNull
  public final RecyclerView appList;

  @NonNull
  public final RecShapeFrameLayout resultContainer;

  @NonNull
  public final RecyclerView processList;

  @NonNull
  public final AccelerateCircleView circleView;

  @NonNull
  public final RecShapeTextView percentText;

  /**
   * infoItemOne, infoItemTwo and infoItemThree are separate instances of one binding type. Each
   * wraps a different included root, found by its own include id.
   */
  @NonNull
  public final ItemAccelerateImportantInfoBinding infoItemOne;

  @NonNull
  public final LinearLayout infoRow;

  @NonNull
  public final ItemAccelerateImportantInfoBinding infoItemTwo;

  @NonNull
  public final ItemAccelerateImportantInfoBinding infoItemThree;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final RecyclerView suggestionList;

  @NonNull
  public final ScrollView contentScroll;

  /**
   * cleanButton, stopButton, boostButton and percentText share the RecShapeTextView type.
   */
  @NonNull
  public final RecShapeTextView cleanButton;

  @NonNull
  public final RecShapeTextView stopButton;

  @NonNull
  public final RecShapeLinearLayout tipLayout;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  /**
   * A nested binding built from the included title bar root, not the root view itself.
   */
  @NonNull
  public final ViewCommonTitleBarBinding titleBar;

  /**
   * Only stores references; bind has already rejected every null before this runs.
   */
  private ActivityAccelerateBinding(@NonNull RelativeLayout rootView,
      @NonNull RecShapeRelativeLayout accelerateLayout, @NonNull ImageView statusIcon,
      @NonNull FrameLayout circleContainer, @NonNull LinearLayout topInfoLayout,
      @NonNull RecShapeLinearLayout bottomBar, @NonNull MarqueeFocusTextView marqueeText,
      @NonNull LinearLayout summaryLayout, @NonNull RecShapeTextView boostButton,
      @NonNull RecShapeFrameLayout listContainer, @NonNull RecyclerView appList,
      @NonNull RecShapeFrameLayout resultContainer, @NonNull RecyclerView processList,
      @NonNull AccelerateCircleView circleView, @NonNull RecShapeTextView percentText,
      @NonNull ItemAccelerateImportantInfoBinding infoItemOne, @NonNull LinearLayout infoRow,
      @NonNull ItemAccelerateImportantInfoBinding infoItemTwo,
      @NonNull ItemAccelerateImportantInfoBinding infoItemThree,
      @NonNull LinearLayout footerLayout, @NonNull RecyclerView suggestionList,
      @NonNull ScrollView contentScroll, @NonNull RecShapeTextView cleanButton,
      @NonNull RecShapeTextView stopButton, @NonNull RecShapeLinearLayout tipLayout,
      @NonNull TextView tipText, @NonNull ImageView leftIcon, @NonNull ImageView rightIcon,
      @NonNull ViewCommonTitleBarBinding titleBar) {
    this.rootView = rootView;
    this.accelerateLayout = accelerateLayout;
    this.statusIcon = statusIcon;
    this.circleContainer = circleContainer;
    this.topInfoLayout = topInfoLayout;
    this.bottomBar = bottomBar;
    this.marqueeText = marqueeText;
    this.summaryLayout = summaryLayout;
    this.boostButton = boostButton;
    this.listContainer = listContainer;
    this.appList = appList;
    this.resultContainer = resultContainer;
    this.processList = processList;
    this.circleView = circleView;
    this.percentText = percentText;
    this.infoItemOne = infoItemOne;
    this.infoRow = infoRow;
    this.infoItemTwo = infoItemTwo;
    this.infoItemThree = infoItemThree;
    this.footerLayout = footerLayout;
    this.suggestionList = suggestionList;
    this.contentScroll = contentScroll;
    this.cleanButton = cleanButton;
    this.stopButton = stopButton;
    this.tipLayout = tipLayout;
    this.tipText = tipText;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccelerateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays unattached until the caller
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccelerateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from returning the parent in place of the new root, which bind
    // needs as its starting point.
    View root = inflater.inflate(R.layout.activity_accelerate, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccelerateBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = R.id.accelerate_layout;
      // The order of these blocks sets which id is reported. With both circle_container and
      // tip_text absent, the message names circle_container because it is tried sooner.
      RecShapeRelativeLayout accelerateLayout = ViewBindings.findChildViewById(rootView, id);
      if (accelerateLayout == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.circle_container;
      FrameLayout circleContainer = ViewBindings.findChildViewById(rootView, id);
      if (circleContainer == null) {
        break missingId;
      }

      id = R.id.top_info_layout;
      LinearLayout topInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (topInfoLayout == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      RecShapeLinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.marquee_text;
      // findChildViewById is generic, so a view with this id but another class is not reported as
      // missing. The assignment's implicit cast throws ClassCastException instead.
      MarqueeFocusTextView marqueeText = ViewBindings.findChildViewById(rootView, id);
      if (marqueeText == null) {
        break missingId;
      }

      id = R.id.summary_layout;
      LinearLayout summaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (summaryLayout == null) {
        break missingId;
      }

      id = R.id.boost_button;
      RecShapeTextView boostButton = ViewBindings.findChildViewById(rootView, id);
      if (boostButton == null) {
        break missingId;
      }

      id = R.id.list_container;
      RecShapeFrameLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.app_list;
      RecyclerView appList = ViewBindings.findChildViewById(rootView, id);
      if (appList == null) {
        break missingId;
      }

      id = R.id.result_container;
      RecShapeFrameLayout resultContainer = ViewBindings.findChildViewById(rootView, id);
      if (resultContainer == null) {
        break missingId;
      }

      id = R.id.process_list;
      RecyclerView processList = ViewBindings.findChildViewById(rootView, id);
      if (processList == null) {
        break missingId;
      }

      id = R.id.circle_view;
      AccelerateCircleView circleView = ViewBindings.findChildViewById(rootView, id);
      if (circleView == null) {
        break missingId;
      }

      id = R.id.percent_text;
      RecShapeTextView percentText = ViewBindings.findChildViewById(rootView, id);
      if (percentText == null) {
        break missingId;
      }

      id = R.id.info_item_one;
      // Taken as a plain View so the include's root can be handed to the item binding on the line
      // after the null check.
      View infoItemOne = ViewBindings.findChildViewById(rootView, id);
      if (infoItemOne == null) {
        break missingId;
      }
      // Built before the remaining lookups, so it already exists if a later view turns out
      // missing; in that case it is simply dropped when the exception is thrown.
      ItemAccelerateImportantInfoBinding binding_infoItemOne = ItemAccelerateImportantInfoBinding.bind(infoItemOne);

      id = R.id.info_row;
      // Checked between the first and second info items, so a missing info_row is reported ahead
      // of a missing info_item_two.
      LinearLayout infoRow = ViewBindings.findChildViewById(rootView, id);
      if (infoRow == null) {
        break missingId;
      }

      id = R.id.info_item_two;
      View infoItemTwo = ViewBindings.findChildViewById(rootView, id);
      if (infoItemTwo == null) {
        break missingId;
      }
      // Same binding type as infoItemOne, but wrapping a different included root.
      ItemAccelerateImportantInfoBinding binding_infoItemTwo = ItemAccelerateImportantInfoBinding.bind(infoItemTwo);

      id = R.id.info_item_three;
      View infoItemThree = ViewBindings.findChildViewById(rootView, id);
      if (infoItemThree == null) {
        break missingId;
      }
      ItemAccelerateImportantInfoBinding binding_infoItemThree = ItemAccelerateImportantInfoBinding.bind(infoItemThree);

      id = R.id.footer_layout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.suggestion_list;
      RecyclerView suggestionList = ViewBindings.findChildViewById(rootView, id);
      if (suggestionList == null) {
        break missingId;
      }

      id = R.id.content_scroll;
      ScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.clean_button;
      RecShapeTextView cleanButton = ViewBindings.findChildViewById(rootView, id);
      if (cleanButton == null) {
        break missingId;
      }

      id = R.id.stop_button;
      RecShapeTextView stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.tip_layout;
      RecShapeLinearLayout tipLayout = ViewBindings.findChildViewById(rootView, id);
      if (tipLayout == null) {
        break missingId;
      }

      id = R.id.tip_text;
      TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.left_icon;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.right_icon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // Looked up last, after all twenty-seven other children have been found.
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      ViewCommonTitleBarBinding binding_titleBar = ViewCommonTitleBarBinding.bind(titleBar);

      // Arguments must follow the constructor's parameter order exactly. Many neighbours share a
      // type, such as cleanButton and stopButton or appList and processList, so a swap would still
      // compile but leave fields pointing at the wrong views.
      return new ActivityAccelerateBinding((RelativeLayout) rootView, accelerateLayout, statusIcon,
          circleContainer, topInfoLayout, bottomBar, marqueeText, summaryLayout, boostButton,
          listContainer, appList, resultContainer, processList, circleView, percentText,
          binding_infoItemOne, infoRow, binding_infoItemTwo, binding_infoItemThree, footerLayout,
          suggestionList, contentScroll, cleanButton, stopButton, tipLayout, tipText, leftIcon,
          rightIcon, binding_titleBar);
    }
    // id still holds the last value tried, the one that came back null, so the message names
    // exactly that view, such as "mobi.welrano.accelerator:id/stop_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

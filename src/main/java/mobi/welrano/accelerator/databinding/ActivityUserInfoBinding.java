/*
 * Binds the activity_user_info layout to typed fields: a rounded head image, an action button, two
 * shaped containers each with a text view, a content layout and a nested title bar binding.
 * inflate creates the layout and passes its root to bind. bind looks up each required child by id
 * in a fixed order and throws with the name of the first missing one; otherwise it builds the
 * binding through the private constructor.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeButton;
import com.cy.necessaryview.shapeview.RecShapeLinearLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import mobi.welrano.accelerator.R;

public final class ActivityUserInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RecShapeButton actionButton;

  @NonNull
  public final RecShapeLinearLayout firstLayout;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final RecShapeLinearLayout secondLayout1;

  @NonNull
  public final TextView secondText1;

  @NonNull
  public final ViewCommonTitleBarBinding titleBar;

  @NonNull
  public final RoundedImageView ivHead;

  /**
   * Parameter names differ from the fields they fill; for example, btnLogout becomes actionButton,
   * orderResult1 becomes firstText and userInfoContainer becomes contentLayout. The assignments
   * below are the real mapping, and bind passes views in this parameter order.
   */
  private ActivityUserInfoBinding(@NonNull LinearLayout rootView, @NonNull RoundedImageView ivHead,
      @NonNull RecShapeButton btnLogout, @NonNull RecShapeLinearLayout llSyncContainer,
      @NonNull RecShapeLinearLayout llSyncContainer1,
      @NonNull ViewCommonTitleBarBinding titleUserInfo, @NonNull LinearLayout userInfoContainer,
      @NonNull TextView orderResult1, @NonNull TextView orderResult2) {
    this.rootView = rootView;
    this.actionButton = btnLogout;
    this.firstLayout = llSyncContainer;
    this.firstText = orderResult1;
    this.secondLayout1 = llSyncContainer1;
    this.secondText1 = orderResult2;
    this.titleBar = titleUserInfo;
    this.contentLayout = userInfoContainer;
    this.ivHead = ivHead;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here. The root is added by hand when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Lookup order differs from field order. iv_head is checked first, so when several ids are
    // missing the message names iv_head ahead of the rest.
    missingId: {
      id = R.id.iv_head;
      RoundedImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      // Several ids carry suffixes, such as action_button_2, title_bar_2 and content_layout_2. The
      // suffixed name is what activity_user_info must contain, and it is what the error message
      // reports.
      id = R.id.action_button_2;
      RecShapeButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.first_layout;
      RecShapeLinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.second_layout1;
      RecShapeLinearLayout secondLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout1 == null) {
        break missingId;
      }

      id = R.id.title_bar_2;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The title bar binding is built before content_layout_2, first_text and second_text1 are
      // checked, so anything its bind throws is raised before those lookups run.
      ViewCommonTitleBarBinding binding_titleBar = ViewCommonTitleBarBinding.bind(titleBar);

      id = R.id.content_layout_2;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.second_text1;
      TextView secondText1 = ViewBindings.findChildViewById(rootView, id);
      if (secondText1 == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all eight lookups have succeeded.
      return new ActivityUserInfoBinding((LinearLayout) rootView, ivHead, actionButton,
          firstLayout, secondLayout1, binding_titleBar, contentLayout, firstText, secondText1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps a protocol-consent block that is already inflated; its LinearLayout root holds a check
 * action area, a check icon, and title, content and protocol texts. bind looks up five required
 * children in the order action_check_layout, content_text, iv_protocol_check, protocol_text,
 * title_text, and returns a holder once all exist. The first absent child ends the search with a
 * NullPointerException naming its resource. checkImageViewLoyout is not looked up; it is the root
 * itself, so it and getRoot() are the same view.
 */
package mobi.welrano.accelerator.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.welrano.accelerator.R;

public final class LayoutUserProtocolCheckUiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionCheckLayout;

  /**
   * bind sets this to the root, not to a separate child.
   */
  @NonNull
  public final LinearLayout checkImageViewLoyout;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final ImageView ivProtocolCheck;

  @NonNull
  public final TextView protocolText;

  @NonNull
  public final TextView titleText;

  private LayoutUserProtocolCheckUiBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionCheckLayout, @NonNull LinearLayout checkImageViewLoyout,
      @NonNull TextView contentText, @NonNull ImageView ivProtocolCheck,
      @NonNull TextView protocolText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.actionCheckLayout = actionCheckLayout;
    this.checkImageViewLoyout = checkImageViewLoyout;
    this.contentText = contentText;
    this.ivProtocolCheck = ivProtocolCheck;
    this.protocolText = protocolText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUserProtocolCheckUiBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.action_check_layout;
      LinearLayout actionCheckLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionCheckLayout == null) {
        break missingId;
      }

      // The root is cast again with no lookup, so this field can never be the view reported as
      // missing.
      LinearLayout checkImageViewLoyout = (LinearLayout) rootView;

      id = R.id.content_text;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.iv_protocol_check;
      ImageView ivProtocolCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivProtocolCheck == null) {
        break missingId;
      }

      id = R.id.protocol_text;
      TextView protocolText = ViewBindings.findChildViewById(rootView, id);
      if (protocolText == null) {
        break missingId;
      }

      // Checked last, so a missing title is reported only when every earlier child exists.
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new LayoutUserProtocolCheckUiBinding((LinearLayout) rootView, actionCheckLayout,
          checkImageViewLoyout, contentText, ivProtocolCheck, protocolText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

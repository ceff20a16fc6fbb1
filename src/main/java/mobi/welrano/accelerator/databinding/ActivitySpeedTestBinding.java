/*
 * Binds the activity_speed_test layout to typed fields for a screen with a gauge, download and
 * upload line views, text readouts, and start, stop and action buttons. Callers either inflate the
 * layout, which then calls bind on the new root, or call bind directly on a view that already
 * holds this layout. bind looks up every required child by id in a fixed order. It stops at the
 * first absent child and throws with that child's name; otherwise it hands all views to the
 * private constructor. The nested title bar is wrapped in its own ViewCommonTitleBarBinding, and
 * every field is final and set once.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeRelativeLayout;
import com.cy.necessaryview.shapeview.RecShapeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.widget.DoubleCircleView;
import mobi.welrano.accelerator.widget.SpeedTestLineView;

/**
 * The constructor is private, so instances come only from bind, and a built instance holds a
 * non-null reference in each public field.
 */
public final class ActivitySpeedTestBinding implements ViewBinding {
  /**
   * The layout's top-level view is exposed only through getRoot. bind casts the passed view to
   * LinearLayout only after every child lookup has succeeded, so a layout with another root type
   * fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecShapeTextView actionButton;

  @NonNull
  public final TextView downloadSpeedText;

  /**
   * download_line and upload_line are both looked up as SpeedTestLineView. findChildViewById
   * returns the requested type through an unchecked cast, so a different view class under that id
   * throws ClassCastException in bind instead of being reported as missing.
   */
  @NonNull
  public final SpeedTestLineView downloadLine;

  @NonNull
  public final RecShapeRelativeLayout gaugeLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView jitterText;

  @NonNull
  public final TextView lossText;

  /**
   * metricText1 to metricText10 are ten separate fields, not an array. Each is looked up by its
   * own id (metric_text1 to metric_text10), and a missing one aborts bind like any other child.
   */
  @NonNull
  public final TextView metricText1;

  @NonNull
  public final TextView metricText10;

  @NonNull
  public final TextView metricText2;

  @NonNull
  public final TextView metricText3;

  @NonNull
  public final TextView metricText4;

  @NonNull
  public final TextView metricText5;

  @NonNull
  public final TextView metricText6;

  @NonNull
  public final TextView metricText7;

  @NonNull
  public final TextView metricText8;

  @NonNull
  public final TextView metricText9;

  @NonNull
  public final TextView networkText;

  @NonNull
  public final TextView pingText;

  @NonNull
  public final RecShapeTextView startButton;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final DoubleCircleView speedCircle;

  @NonNull
  public final RoundedImageView avatarImage;

  @NonNull
  public final RecShapeTextView stopButton;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final LinearLayout resultLayout;

  @NonNull
  public final TextView serverText;

  @NonNull
  public final TextView uploadSpeedText;

  @NonNull
  public final SpeedTestLineView uploadLine;

  /**
   * This field holds a nested binding rather than a raw view. bind finds the view with id
   * title_bar and passes it to ViewCommonTitleBarBinding.bind, so the title bar's children are
   * reached through this object.
   */
  @NonNull
  public final ViewCommonTitleBarBinding titleBar;

  /**
   * Parameters arrive in a different order from the field declarations, with metricText8 to
   * metricText10 placed after pingText. Most parameters are TextView, so swapping two arguments in
   * bind still compiles and silently binds the wrong view; bind's argument list must follow this
   * order.
   */
  private ActivitySpeedTestBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull LinearLayout headerLayout,
      @NonNull RecShapeTextView actionButton, @NonNull TextView statusText,
      @NonNull ImageView statusIcon, @NonNull DoubleCircleView speedCircle,
      @NonNull RoundedImageView avatarImage, @NonNull RecShapeTextView startButton,
      @NonNull LinearLayout resultLayout, @NonNull RecShapeRelativeLayout gaugeLayout,
      @NonNull SpeedTestLineView downloadLine, @NonNull SpeedTestLineView uploadLine,
      @NonNull TextView downloadSpeedText, @NonNull TextView jitterText,
      @NonNull TextView lossText, @NonNull TextView metricText1, @NonNull TextView metricText2,
      @NonNull TextView metricText3, @NonNull TextView metricText4, @NonNull TextView metricText5,
      @NonNull TextView metricText6, @NonNull TextView metricText7, @NonNull TextView networkText,
      @NonNull TextView pingText, @NonNull TextView metricText8, @NonNull TextView metricText9,
      @NonNull TextView metricText10, @NonNull RecShapeTextView stopButton,
      @NonNull TextView serverText, @NonNull TextView uploadSpeedText,
      @NonNull ViewCommonTitleBarBinding titleBar) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.downloadSpeedText = downloadSpeedText;
    this.downloadLine = downloadLine;
    this.gaugeLayout = gaugeLayout;
    this.contentLayout = contentLayout;
    this.headerLayout = headerLayout;
    this.jitterText = jitterText;
    this.lossText = lossText;
    this.metricText1 = metricText1;
    this.metricText10 = metricText10;
    this.metricText2 = metricText2;
    this.metricText3 = metricText3;
    this.metricText4 = metricText4;
    this.metricText5 = metricText5;
    this.metricText6 = metricText6;
    this.metricText7 = metricText7;
    this.metricText8 = metricText8;
    this.metricText9 = metricText9;
    this.networkText = networkText;
    this.pingText = pingText;
    this.startButton = startButton;
    this.statusText = statusText;
    this.speedCircle = speedCircle;
    this.avatarImage = avatarImage;
    this.stopButton = stopButton;
    this.statusIcon = statusIcon;
    this.resultLayout = resultLayout;
    this.serverText = serverText;
    this.uploadSpeedText = uploadSpeedText;
    this.uploadLine = uploadLine;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no LayoutParams from a parent and is not attached
   * anywhere.
   */
  @NonNull
  public static ActivitySpeedTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpeedTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag passed to inflate is always false, and the root is added by hand when asked.
    // A given parent still supplies LayoutParams for the root. When attachToParent is true, parent
    // must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_speed_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflated views and existing views go through the same checks in bind.
    return bind(root);
  }

  @NonNull
  public static ActivitySpeedTestBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // The labeled block acts as a single error exit: every break jumps past the return to the
    // throw below, with id still holding the id that was just not found. For example, if
    // status_text is absent, the three earlier lookups succeed, id holds R.id.status_text, and
    // nothing after it is looked up.
    missingId: {
      id = R.id.content_layout;
      // findChildViewById searches the views under rootView and returns null when none carries the
      // id. That null is the only failure signal checked here.
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.action_button;
      RecShapeTextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.speed_circle;
      DoubleCircleView speedCircle = ViewBindings.findChildViewById(rootView, id);
      if (speedCircle == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      RoundedImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.start_button;
      RecShapeTextView startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.result_layout;
      LinearLayout resultLayout = ViewBindings.findChildViewById(rootView, id);
      if (resultLayout == null) {
        break missingId;
      }

      id = R.id.gauge_layout;
      RecShapeRelativeLayout gaugeLayout = ViewBindings.findChildViewById(rootView, id);
      if (gaugeLayout == null) {
        break missingId;
      }

      id = R.id.download_line;
      SpeedTestLineView downloadLine = ViewBindings.findChildViewById(rootView, id);
      if (downloadLine == null) {
        break missingId;
      }

      id = R.id.upload_line;
      SpeedTestLineView uploadLine = ViewBindings.findChildViewById(rootView, id);
      if (uploadLine == null) {
        break missingId;
      }

      id = R.id.download_speed_text;
      TextView downloadSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (downloadSpeedText == null) {
        break missingId;
      }

      id = R.id.jitter_text;
      TextView jitterText = ViewBindings.findChildViewById(rootView, id);
      if (jitterText == null) {
        break missingId;
      }

      id = R.id.loss_text;
      TextView lossText = ViewBindings.findChildViewById(rootView, id);
      if (lossText == null) {
        break missingId;
      }

      id = R.id.metric_text1;
      TextView metricText1 = ViewBindings.findChildViewById(rootView, id);
      if (metricText1 == null) {
        break missingId;
      }

      id = R.id.metric_text2;
      TextView metricText2 = ViewBindings.findChildViewById(rootView, id);
      if (metricText2 == null) {
        break missingId;
      }

      id = R.id.metric_text3;
      TextView metricText3 = ViewBindings.findChildViewById(rootView, id);
      if (metricText3 == null) {
        break missingId;
      }

      id = R.id.metric_text4;
      TextView metricText4 = ViewBindings.findChildViewById(rootView, id);
      if (metricText4 == null) {
        break missingId;
      }

      id = R.id.metric_text5;
      TextView metricText5 = ViewBindings.findChildViewById(rootView, id);
      if (metricText5 == null) {
        break missingId;
      }

      id = R.id.metric_text6;
      TextView metricText6 = ViewBindings.findChildViewById(rootView, id);
      if (metricText6 == null) {
        break missingId;
      }

      id = R.id.metric_text7;
      TextView metricText7 = ViewBindings.findChildViewById(rootView, id);
      if (metricText7 == null) {
        break missingId;
      }

      id = R.id.network_text;
      TextView networkText = ViewBindings.findChildViewById(rootView, id);
      if (networkText == null) {
        break missingId;
      }

      id = R.id.ping_text;
      TextView pingText = ViewBindings.findChildViewById(rootView, id);
      if (pingText == null) {
        break missingId;
      }

      id = R.id.metric_text8;
      TextView metricText8 = ViewBindings.findChildViewById(rootView, id);
      if (metricText8 == null) {
        break missingId;
      }

      id = R.id.metric_text9;
      TextView metricText9 = ViewBindings.findChildViewById(rootView, id);
      if (metricText9 == null) {
        break missingId;
      }

      id = R.id.metric_text10;
      TextView metricText10 = ViewBindings.findChildViewById(rootView, id);
      if (metricText10 == null) {
        break missingId;
      }

      id = R.id.stop_button;
      RecShapeTextView stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.server_text;
      TextView serverText = ViewBindings.findChildViewById(rootView, id);
      if (serverText == null) {
        break missingId;
      }

      id = R.id.upload_speed_text;
      TextView uploadSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (uploadSpeedText == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // The title bar is fetched as a plain View because it is handed to its own binding's bind
      // instead of being stored directly.
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The title bar is bound last, after every other lookup has passed, so anything its bind
      // throws surfaces from here.
      ViewCommonTitleBarBinding binding_titleBar = ViewCommonTitleBarBinding.bind(titleBar);

      return new ActivitySpeedTestBinding((LinearLayout) rootView, contentLayout, headerLayout,
          actionButton, statusText, statusIcon, speedCircle, avatarImage, startButton,
          resultLayout, gaugeLayout, downloadLine, uploadLine, downloadSpeedText, jitterText,
          lossText, metricText1, metricText2, metricText3, metricText4, metricText5, metricText6,
          metricText7, networkText, pingText, metricText8, metricText9, metricText10, stopButton,
          serverText, uploadSpeedText, binding_titleBar);
    }
    // getResourceName turns the integer id into its full name, for instance
    // mobi.welrano.accelerator:id/status_text, so the message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // An exception is thrown instead of returning a partial binding, so callers never receive a
    // binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

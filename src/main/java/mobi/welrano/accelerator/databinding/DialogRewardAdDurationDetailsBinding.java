package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import mobi.welrano.accelerator.R;

/**
 * Typed holder for dialog_reward_ad_duration_details: the free acceleration time earned with reward
 * ads, its strategies, countdown and buttons.
 */
public final class DialogRewardAdDurationDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView articleButton;

  @NonNull
  public final TextView vipButton;

  @NonNull
  public final ImageView receiveButton;

  @NonNull
  public final ImageView accelerateButton;

  @NonNull
  public final LinearLayout countdownLayout;

  @NonNull
  public final TextView countdownText;

  @NonNull
  public final TextView timerText;

  @NonNull
  public final LinearLayout smallStrategyContainer;

  @NonNull
  public final HorizontalScrollView largeStrategyScroll;

  @NonNull
  public final LinearLayout largeStrategyContainer;

  private DialogRewardAdDurationDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView titleText,
      @NonNull TextView descText,
      @NonNull ImageView closeButton,
      @NonNull TextView articleButton,
      @NonNull TextView vipButton,
      @NonNull ImageView receiveButton,
      @NonNull ImageView accelerateButton,
      @NonNull LinearLayout countdownLayout,
      @NonNull TextView countdownText,
      @NonNull TextView timerText,
      @NonNull LinearLayout smallStrategyContainer,
      @NonNull HorizontalScrollView largeStrategyScroll,
      @NonNull LinearLayout largeStrategyContainer) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.descText = descText;
    this.closeButton = closeButton;
    this.articleButton = articleButton;
    this.vipButton = vipButton;
    this.receiveButton = receiveButton;
    this.accelerateButton = accelerateButton;
    this.countdownLayout = countdownLayout;
    this.countdownText = countdownText;
    this.timerText = timerText;
    this.smallStrategyContainer = smallStrategyContainer;
    this.largeStrategyScroll = largeStrategyScroll;
    this.largeStrategyContainer = largeStrategyContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRewardAdDurationDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRewardAdDurationDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_reward_ad_duration_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRewardAdDurationDetailsBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its ID.
    int id;
    missingId: {
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.desc_text;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.article_button;
      TextView articleButton = ViewBindings.findChildViewById(rootView, id);
      if (articleButton == null) {
        break missingId;
      }

      id = R.id.vip_button;
      TextView vipButton = ViewBindings.findChildViewById(rootView, id);
      if (vipButton == null) {
        break missingId;
      }

      id = R.id.receive_button;
      ImageView receiveButton = ViewBindings.findChildViewById(rootView, id);
      if (receiveButton == null) {
        break missingId;
      }

      id = R.id.accelerate_button;
      ImageView accelerateButton = ViewBindings.findChildViewById(rootView, id);
      if (accelerateButton == null) {
        break missingId;
      }

      id = R.id.countdown_layout;
      LinearLayout countdownLayout = ViewBindings.findChildViewById(rootView, id);
      if (countdownLayout == null) {
        break missingId;
      }

      id = R.id.countdown_text;
      TextView countdownText = ViewBindings.findChildViewById(rootView, id);
      if (countdownText == null) {
        break missingId;
      }

      id = R.id.timer_text;
      TextView timerText = ViewBindings.findChildViewById(rootView, id);
      if (timerText == null) {
        break missingId;
      }

      id = R.id.small_strategy_container;
      LinearLayout smallStrategyContainer = ViewBindings.findChildViewById(rootView, id);
      if (smallStrategyContainer == null) {
        break missingId;
      }

      id = R.id.large_strategy_scroll;
      HorizontalScrollView largeStrategyScroll = ViewBindings.findChildViewById(rootView, id);
      if (largeStrategyScroll == null) {
        break missingId;
      }

      id = R.id.large_strategy_container;
      LinearLayout largeStrategyContainer = ViewBindings.findChildViewById(rootView, id);
      if (largeStrategyContainer == null) {
        break missingId;
      }

      return new DialogRewardAdDurationDetailsBinding((LinearLayout) rootView, titleText, descText, closeButton, articleButton, vipButton, receiveButton, accelerateButton, countdownLayout, countdownText, timerText, smallStrategyContainer, largeStrategyScroll, largeStrategyContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

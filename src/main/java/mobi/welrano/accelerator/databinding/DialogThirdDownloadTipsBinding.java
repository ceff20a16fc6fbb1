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
import mobi.welrano.accelerator.R;

/**
 * Typed holder for dialog_third_download_tips, the notice shown before a game is downloaded from a
 * third party.
 */
public final class DialogThirdDownloadTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView gameIcon;

  @NonNull
  public final TextView gameNameText;

  @NonNull
  public final TextView gameVersionText;

  @NonNull
  public final TextView disclaimerText;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView downloadButton;

  private DialogThirdDownloadTipsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView gameIcon,
      @NonNull TextView gameNameText,
      @NonNull TextView gameVersionText,
      @NonNull TextView disclaimerText,
      @NonNull ImageView closeButton,
      @NonNull TextView downloadButton) {
    this.rootView = rootView;
    this.gameIcon = gameIcon;
    this.gameNameText = gameNameText;
    this.gameVersionText = gameVersionText;
    this.disclaimerText = disclaimerText;
    this.closeButton = closeButton;
    this.downloadButton = downloadButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogThirdDownloadTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogThirdDownloadTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_third_download_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogThirdDownloadTipsBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its ID.
    int id;
    missingId: {
      id = R.id.game_icon;
      ImageView gameIcon = ViewBindings.findChildViewById(rootView, id);
      if (gameIcon == null) {
        break missingId;
      }

      id = R.id.game_name_text;
      TextView gameNameText = ViewBindings.findChildViewById(rootView, id);
      if (gameNameText == null) {
        break missingId;
      }

      id = R.id.game_version_text;
      TextView gameVersionText = ViewBindings.findChildViewById(rootView, id);
      if (gameVersionText == null) {
        break missingId;
      }

      id = R.id.disclaimer_text;
      TextView disclaimerText = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerText == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.download_button;
      TextView downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      return new DialogThirdDownloadTipsBinding((LinearLayout) rootView, gameIcon, gameNameText, gameVersionText, disclaimerText, closeButton, downloadButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package mobi.welrano.accelerator.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.welrano.accelerator.R;

/**
 * Binds the Google account sheet: tip, loading/error/empty states, the account list and the add button with its icon and text.
 */
public final class SheetDolphinGoogleAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View closeButton;

  @NonNull
  public final View refreshButton;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final View loadingView;

  @NonNull
  public final View errorView;

  @NonNull
  public final View emptyView;

  @NonNull
  public final LinearLayout accountContainer;

  @NonNull
  public final LinearLayout addButton;

  @NonNull
  public final ImageView addIcon;

  @NonNull
  public final TextView addText;

  private SheetDolphinGoogleAccountBinding(@NonNull LinearLayout rootView,
      @NonNull View closeButton,
      @NonNull View refreshButton,
      @NonNull TextView tipText,
      @NonNull View loadingView,
      @NonNull View errorView,
      @NonNull View emptyView,
      @NonNull LinearLayout accountContainer,
      @NonNull LinearLayout addButton,
      @NonNull ImageView addIcon,
      @NonNull TextView addText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.refreshButton = refreshButton;
    this.tipText = tipText;
    this.loadingView = loadingView;
    this.errorView = errorView;
    this.emptyView = emptyView;
    this.accountContainer = accountContainer;
    this.addButton = addButton;
    this.addIcon = addIcon;
    this.addText = addText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Its root must be a LinearLayout.
   */
  @NonNull
  public static SheetDolphinGoogleAccountBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.close_button;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.refresh_button;
      View refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.tip_text;
      TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.error_view;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.account_container;
      LinearLayout accountContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountContainer == null) {
        break missingId;
      }

      id = R.id.add_button;
      LinearLayout addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.add_icon;
      ImageView addIcon = ViewBindings.findChildViewById(rootView, id);
      if (addIcon == null) {
        break missingId;
      }

      id = R.id.add_text;
      TextView addText = ViewBindings.findChildViewById(rootView, id);
      if (addText == null) {
        break missingId;
      }

      return new SheetDolphinGoogleAccountBinding((LinearLayout) rootView, closeButton, refreshButton, tipText, loadingView, errorView, emptyView, accountContainer, addButton, addIcon, addText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

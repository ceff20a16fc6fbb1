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
 * Typed holder for item_game_assist_lines_home_list: one crosshair set in the tool's home list (name, icon, edit/rename/delete, use toggle, expandable content).
 */
public final class ItemGameAssistLinesHomeListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View deleteBtn;

  @NonNull
  public final View deleteButton;

  @NonNull
  public final View editBtn;

  @NonNull
  public final View editButton;

  @NonNull
  public final View expandContent;

  @NonNull
  public final ImageView expandIcon;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final View itemBgLyt;

  @NonNull
  public final View itemClickLyt;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final View renameButton;

  @NonNull
  public final View toggleButton;

  @NonNull
  public final ImageView usingIcon;

  private ItemGameAssistLinesHomeListBinding(@NonNull LinearLayout rootView,
      @NonNull View deleteBtn,
      @NonNull View deleteButton,
      @NonNull View editBtn,
      @NonNull View editButton,
      @NonNull View expandContent,
      @NonNull ImageView expandIcon,
      @NonNull ImageView iconIv,
      @NonNull View itemBgLyt,
      @NonNull View itemClickLyt,
      @NonNull TextView nameText,
      @NonNull TextView nameTv,
      @NonNull View renameButton,
      @NonNull View toggleButton,
      @NonNull ImageView usingIcon) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.deleteButton = deleteButton;
    this.editBtn = editBtn;
    this.editButton = editButton;
    this.expandContent = expandContent;
    this.expandIcon = expandIcon;
    this.iconIv = iconIv;
    this.itemBgLyt = itemBgLyt;
    this.itemClickLyt = itemClickLyt;
    this.nameText = nameText;
    this.nameTv = nameTv;
    this.renameButton = renameButton;
    this.toggleButton = toggleButton;
    this.usingIcon = usingIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGameAssistLinesHomeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGameAssistLinesHomeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_game_assist_lines_home_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGameAssistLinesHomeListBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its ID.
    int id;
    missingId: {
      id = R.id.delete_btn;
      View deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.delete_button;
      View deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.edit_btn;
      View editBtn = ViewBindings.findChildViewById(rootView, id);
      if (editBtn == null) {
        break missingId;
      }

      id = R.id.edit_button;
      View editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.expand_content;
      View expandContent = ViewBindings.findChildViewById(rootView, id);
      if (expandContent == null) {
        break missingId;
      }

      id = R.id.expand_icon;
      ImageView expandIcon = ViewBindings.findChildViewById(rootView, id);
      if (expandIcon == null) {
        break missingId;
      }

      id = R.id.icon_iv;
      ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
      if (iconIv == null) {
        break missingId;
      }

      id = R.id.item_bg_lyt;
      View itemBgLyt = ViewBindings.findChildViewById(rootView, id);
      if (itemBgLyt == null) {
        break missingId;
      }

      id = R.id.item_click_lyt;
      View itemClickLyt = ViewBindings.findChildViewById(rootView, id);
      if (itemClickLyt == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.rename_button;
      View renameButton = ViewBindings.findChildViewById(rootView, id);
      if (renameButton == null) {
        break missingId;
      }

      id = R.id.toggle_button;
      View toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      id = R.id.using_icon;
      ImageView usingIcon = ViewBindings.findChildViewById(rootView, id);
      if (usingIcon == null) {
        break missingId;
      }

      return new ItemGameAssistLinesHomeListBinding((LinearLayout) rootView, deleteBtn, deleteButton, editBtn, editButton, expandContent, expandIcon, iconIv, itemBgLyt, itemClickLyt, nameText, nameTv, renameButton, toggleButton, usingIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

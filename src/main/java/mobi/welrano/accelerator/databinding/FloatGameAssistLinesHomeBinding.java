/*
 * Binds the float_game_assist_lines_home layout: a LinearLayout root with a RollTextView, an icon,
 * a container layout, a shape card and an InterceptEventRecyclerView beneath it. inflate creates
 * the root and passes it to bind. bind checks the five ids in field order and either returns the
 * binding or throws NullPointerException naming the first id it did not find.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cy.necessaryview.shapeview.RecShapeLinearLayout;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.widget.InterceptEventRecyclerView;
import mobi.welrano.accelerator.widget.RollTextView;

public final class FloatGameAssistLinesHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RollTextView rollText;

  /**
   * Looked up under icon_image, the same id name that the edit binding uses for iconImage. Each
   * lookup searches only its own root, so the shared name does not mix the two layouts.
   */
  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout containerLayout;

  /**
   * Found under the id list_card_layout rather than card_layout.
   */
  @NonNull
  public final RecShapeLinearLayout cardLayout;

  @NonNull
  public final InterceptEventRecyclerView recyclerList;

  private FloatGameAssistLinesHomeBinding(@NonNull LinearLayout rootView,
      @NonNull RollTextView rollText, @NonNull ImageView icon,
      @NonNull LinearLayout containerLayout, @NonNull RecShapeLinearLayout cardLayout,
      @NonNull InterceptEventRecyclerView recyclerList) {
    this.rootView = rootView;
    this.rollText = rollText;
    this.icon = icon;
    this.containerLayout = containerLayout;
    this.cardLayout = cardLayout;
    this.recyclerList = recyclerList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatGameAssistLinesHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatGameAssistLinesHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.float_game_assist_lines_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Sets id before each lookup, so the thrown message names the first absent view. A child of the
   * wrong class fails instead with ClassCastException when it is assigned.
   */
  @NonNull
  public static FloatGameAssistLinesHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.roll_text;
      RollTextView rollText = ViewBindings.findChildViewById(rootView, id);
      if (rollText == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // containerLayout is the expanded list under the root; the helper shows it or the roll text.
      id = R.id.container_layout;
      LinearLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.list_card_layout;
      RecShapeLinearLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.recycler_list;
      InterceptEventRecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerList == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout. It runs only after all
      // five lookups have succeeded.
      return new FloatGameAssistLinesHomeBinding((LinearLayout) rootView, rollText, icon,
          containerLayout, cardLayout, recyclerList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

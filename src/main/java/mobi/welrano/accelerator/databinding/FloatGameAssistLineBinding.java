package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.view.LineView;

/**
 * Typed holder for float_game_assist_line: the crosshair float's line area and its five lines.
 */
public final class FloatGameAssistLineBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout assistLinesLyt;

  @NonNull
  public final LineView lineView1;

  @NonNull
  public final LineView lineView2;

  @NonNull
  public final LineView lineView3;

  @NonNull
  public final LineView lineView4;

  @NonNull
  public final LineView lineView5;

  private FloatGameAssistLineBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout assistLinesLyt,
      @NonNull LineView lineView1,
      @NonNull LineView lineView2,
      @NonNull LineView lineView3,
      @NonNull LineView lineView4,
      @NonNull LineView lineView5) {
    this.rootView = rootView;
    this.assistLinesLyt = assistLinesLyt;
    this.lineView1 = lineView1;
    this.lineView2 = lineView2;
    this.lineView3 = lineView3;
    this.lineView4 = lineView4;
    this.lineView5 = lineView5;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatGameAssistLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatGameAssistLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.float_game_assist_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatGameAssistLineBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its ID.
    int id;
    missingId: {
      // The root itself is the line area.
      RelativeLayout assistLinesLyt = (RelativeLayout) rootView;

      id = R.id.line_view1;
      LineView lineView1 = ViewBindings.findChildViewById(rootView, id);
      if (lineView1 == null) {
        break missingId;
      }

      id = R.id.line_view2;
      LineView lineView2 = ViewBindings.findChildViewById(rootView, id);
      if (lineView2 == null) {
        break missingId;
      }

      id = R.id.line_view3;
      LineView lineView3 = ViewBindings.findChildViewById(rootView, id);
      if (lineView3 == null) {
        break missingId;
      }

      id = R.id.line_view4;
      LineView lineView4 = ViewBindings.findChildViewById(rootView, id);
      if (lineView4 == null) {
        break missingId;
      }

      id = R.id.line_view5;
      LineView lineView5 = ViewBindings.findChildViewById(rootView, id);
      if (lineView5 == null) {
        break missingId;
      }

      return new FloatGameAssistLineBinding((RelativeLayout) rootView, assistLinesLyt, lineView1, lineView2, lineView3, lineView4, lineView5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

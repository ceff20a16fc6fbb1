/*
 * Binds the code-test layout, a LinearLayout root with one inner LinearLayout and an included
 * title bar, to typed fields. Both inflate methods pass the new root to bind. bind finds both
 * children and wraps the title bar in its own binding, or throws a NullPointerException naming the
 * first absent id.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.welrano.accelerator.R;

/**
 * The private constructor leaves bind as the only way to obtain an instance.
 */
public final class ActivityCodeTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout codeLayout;

  @NonNull
  public final ViewCommonTitleBarBinding titleBar;

  private ActivityCodeTestBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout codeLayout, @NonNull ViewCommonTitleBarBinding titleBar) {
    this.rootView = rootView;
    this.codeLayout = codeLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCodeTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCodeTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so it returns the new root instead of the parent.
    View root = inflater.inflate(R.layout.activity_code_test, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCodeTestBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    missingId: {
      id = R.id.code_layout;
      // Checked before title_bar, so if both are absent only code_layout is named.
      LinearLayout codeLayout = ViewBindings.findChildViewById(rootView, id);
      if (codeLayout == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      ViewCommonTitleBarBinding binding_titleBar = ViewCommonTitleBarBinding.bind(titleBar);

      // The root and codeLayout are both LinearLayout, so swapping them would compile; the cast
      // also requires a LinearLayout root.
      return new ActivityCodeTestBinding((LinearLayout) rootView, codeLayout, binding_titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_main_home layout, a LinearLayout root holding a ViewPager2 and a title bar
 * subtree, to typed fields. bind finds the pager, then the title bar, and throws naming the first
 * absent id. It wraps the title bar in its own ViewCommonTitleBarBinding.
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
import androidx.viewpager2.widget.ViewPager2;

import mobi.welrano.accelerator.R;

public final class FragmentMainHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final ViewPager2 pager;

  /**
   * Nested binding, so the title bar's inner views are reached through it rather than through
   * fields here.
   */
  @NonNull
  public final ViewCommonTitleBarBinding titleBarBinding;

  private FragmentMainHomeBinding(@NonNull LinearLayout rootLayout, @NonNull ViewPager2 pager,
      @NonNull ViewCommonTitleBarBinding titleBarBinding) {
    this.rootLayout = rootLayout;
    this.pager = pager;
    this.titleBarBinding = titleBarBinding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentMainHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The pager is checked before the title bar, so if both are absent the error names only
      // pager.
      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.titleBar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Built only after pager was found; an exception from this nested bind propagates as is.
      ViewCommonTitleBarBinding titleBarBinding = ViewCommonTitleBarBinding.bind(titleBar);

      // rootView is cast to LinearLayout only here, so any other root type throws
      // ClassCastException after both lookups succeed.
      return new FragmentMainHomeBinding((LinearLayout) rootView, pager, titleBarBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

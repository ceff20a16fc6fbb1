/*
 * Binds the activity_game_type layout: a ViewPager2, a MultiStateView, a TabLayout and an included
 * title bar, all found under a LinearLayout root. bind checks them in that order, stops at the
 * first absent id and reports it by name. On success it wraps the title bar view in a
 * ViewCommonTitleBarBinding and passes everything to the private constructor. Nothing here
 * connects tabLayout to viewPager; the binding only exposes the views.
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

import com.google.android.material.tabs.TabLayout;
import com.kennyc.view.MultiStateView;

import mobi.welrano.accelerator.R;

public final class ActivityGameTypeBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final MultiStateView stateView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewCommonTitleBarBinding titleBar;

  private ActivityGameTypeBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 viewPager,
      @NonNull MultiStateView stateView, @NonNull TabLayout tabLayout,
      @NonNull ViewCommonTitleBarBinding titleBar) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.stateView = stateView;
    this.tabLayout = tabLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGameTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when it is given, and attaching is done by hand below.
    // attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_game_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGameTypeBinding bind(@NonNull View rootView) {
    int id;
    // Example: if tab_layout is absent, id holds tab_layout when the check breaks. title_bar is
    // never searched, and the thrown message names tab_layout.
    missingId: {
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.state_view;
      MultiStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The title bar is wrapped in its own binding class, and that nested binding is what the
      // titleBar field stores.
      ViewCommonTitleBarBinding binding_titleBar = ViewCommonTitleBarBinding.bind(titleBar);

      return new ActivityGameTypeBinding((LinearLayout) rootView, viewPager, stateView, tabLayout,
          binding_titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

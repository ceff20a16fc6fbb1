/*
 * Binds the fragment_main_acc layout, rooted at a LinearLayout, to typed final fields, with the
 * title bar wrapped in a nested ViewCommonTitleBarBinding. bind looks up each child by id in a
 * fixed order and throws with the resource name of the first one that is absent. Otherwise it
 * builds the instance once, and nothing changes afterwards. inflate only creates the view tree and
 * hands its root to bind.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kennyc.view.MultiStateView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import mobi.welrano.accelerator.R;

public final class FragmentMainAccBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  /**
   * Filled from the view with id app_ws_list; the field name and the id differ, so search by id
   * when renaming or removing it in the layout.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  /**
   * Filled from the view with id accStateView, not an id matching the field name.
   */
  @NonNull
  public final MultiStateView stateView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Nested binding for the title bar subtree; its inner views are reached through it, not through
   * fields of this class.
   */
  @NonNull
  public final ViewCommonTitleBarBinding titleBarBinding;

  private FragmentMainAccBinding(@NonNull LinearLayout rootLayout,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout contentLayout,
      @NonNull FragmentContainerView fragmentContainer, @NonNull MultiStateView stateView,
      @NonNull SmartRefreshLayout refreshLayout,
      @NonNull ViewCommonTitleBarBinding titleBarBinding) {
    this.rootLayout = rootLayout;
    this.recyclerView = recyclerView;
    this.contentLayout = contentLayout;
    this.fragmentContainer = fragmentContainer;
    this.stateView = stateView;
    this.refreshLayout = refreshLayout;
    this.titleBarBinding = titleBarBinding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentMainAccBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params during inflation. The root is attached by addView when
   * attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static FragmentMainAccBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_acc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainAccBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.app_ws_list;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.accStateView;
      MultiStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // Fetched as a plain View because only the nested binding is kept. It is looked up last, so
      // its nested bind runs only after every other child has been found.
      id = R.id.titleBar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Any exception from this nested bind propagates unchanged out of this method, rather than
      // through the missing-view message below.
      ViewCommonTitleBarBinding titleBarBinding = ViewCommonTitleBarBinding.bind(titleBar);

      return new FragmentMainAccBinding((LinearLayout) rootView, recyclerView, contentLayout,
          fragmentContainer, stateView, refreshLayout, titleBarBinding);
    }
    // Reached only by a break; id then holds the last value assigned before it, for example
    // R.id.accStateView when that view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_game_randing_item layout, whose root is itself a MultiStateView, to typed
 * fields. bind finds the recycler view and the refresh layout by id and throws naming the first
 * absent id. It reuses the root as the state view rather than looking one up.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kennyc.view.MultiStateView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.widget.FixedRecyclerView;

public final class FragmentGameRandingItemBinding implements ViewBinding {
  @NonNull
  private final MultiStateView rootStateView;

  @NonNull
  public final FixedRecyclerView recyclerView;

  /**
   * Refers to the same object as the private root, so getRoot() and stateView are interchangeable.
   */
  @NonNull
  public final MultiStateView stateView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  private FragmentGameRandingItemBinding(@NonNull MultiStateView rootStateView,
      @NonNull FixedRecyclerView recyclerView, @NonNull MultiStateView stateView,
      @NonNull SmartRefreshLayout refreshLayout) {
    this.rootStateView = rootStateView;
    this.recyclerView = recyclerView;
    this.stateView = stateView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public MultiStateView getRoot() {
    return rootStateView;
  }

  @NonNull
  public static FragmentGameRandingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGameRandingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_game_randing_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGameRandingItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.recyclerView;
      FixedRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // No lookup here: the root is cast directly. If the root is not a MultiStateView, this cast
      // throws ClassCastException before the refresh layout is checked.
      MultiStateView stateView = (MultiStateView) rootView;

      // The resource id is itemRefreshLayout although the field is refreshLayout, so a missing
      // view is reported under the id's name, not the field's.
      id = R.id.itemRefreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as stateView, so both fields hold one
      // instance.
      return new FragmentGameRandingItemBinding((MultiStateView) rootView, recyclerView, stateView,
          refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

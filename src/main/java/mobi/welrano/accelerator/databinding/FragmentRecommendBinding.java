/*
 * Holds typed references to the four required views of the fragment_recommend layout. inflate
 * builds the tree and passes its root to bind. bind looks up the state view, list, refresh layout
 * and sliding layout in that order and throws a NullPointerException naming the first one missing.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kennyc.view.MultiStateView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.widget.GameLibRecyclerView;
import mobi.welrano.accelerator.widget.SlidingAroundFrameLayout;

/**
 * Instances come only from bind, so every field is non-null.
 */
public final class FragmentRecommendBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MultiStateView stateView;

  @NonNull
  public final GameLibRecyclerView listView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final SlidingAroundFrameLayout slidingLayout;

  private FragmentRecommendBinding(@NonNull RelativeLayout rootView,
      @NonNull MultiStateView stateView, @NonNull GameLibRecyclerView listView,
      @NonNull SmartRefreshLayout refreshLayout,
      @NonNull SlidingAroundFrameLayout slidingLayout) {
    this.rootView = rootView;
    this.stateView = stateView;
    this.listView = listView;
    this.refreshLayout = refreshLayout;
    this.slidingLayout = slidingLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used here only for layout parameters, and attachment happens below so root stays
    // the inflated layout; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecommendBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // The id names must match the layout file exactly; a null result jumps straight to the throw
      // with id still holding this value.
      id = R.id.multiStateView;
      MultiStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.listView;
      GameLibRecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.slidingLayout;
      SlidingAroundFrameLayout slidingLayout = ViewBindings.findChildViewById(rootView, id);
      if (slidingLayout == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a RelativeLayout.
      return new FragmentRecommendBinding((RelativeLayout) rootView, stateView, listView,
          refreshLayout, slidingLayout);
    }
    // Example: without slidingLayout in the layout, the first three lookups pass and the message
    // names slidingLayout's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

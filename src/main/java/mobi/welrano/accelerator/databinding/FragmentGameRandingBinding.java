/*
 * Binds the views of the fragment_game_randing layout, whose root is a LinearLayout, to typed
 * final fields, including a nested LayoutGameBannerBinding for the banner subtree. inflate builds
 * the view tree and delegates to bind. bind finds each child by id in a fixed order and throws
 * naming the first absent id; otherwise it builds the instance once, and nothing changes
 * afterwards.
 */
package mobi.welrano.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.kennyc.view.MultiStateView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import mobi.welrano.accelerator.R;

public final class FragmentGameRandingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final CoordinatorLayout coordinator;

  /**
   * Holds the banner subtree as its own binding, so its inner views are reached through this field
   * rather than as fields of this class.
   */
  @NonNull
  public final LayoutGameBannerBinding bannerBinding;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final MultiStateView stateView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TabLayout tabLayout;

  private FragmentGameRandingBinding(@NonNull LinearLayout rootLayout,
      @NonNull CoordinatorLayout coordinator, @NonNull LayoutGameBannerBinding bannerBinding,
      @NonNull ViewPager2 pager, @NonNull MultiStateView stateView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull TabLayout tabLayout) {
    this.rootLayout = rootLayout;
    this.coordinator = coordinator;
    this.bannerBinding = bannerBinding;
    this.pager = pager;
    this.stateView = stateView;
    this.refreshLayout = refreshLayout;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentGameRandingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated against parent only for its layout params and is attached solely by the
   * addView call, which needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static FragmentGameRandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_game_randing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGameRandingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      // Looked up as a plain View because it is handed to LayoutGameBannerBinding.bind rather than
      // stored directly.
      id = R.id.banner;
      View banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }
      // This nested bind runs before pager and the later views are looked up, so any exception it
      // throws leaves this method ahead of a missing-view error for pager or any later view.
      LayoutGameBannerBinding bannerBinding = LayoutGameBannerBinding.bind(banner);

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.stateView;
      MultiStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // rootView is cast only here, after every lookup has succeeded; a root that is not a
      // LinearLayout throws ClassCastException instead of the missing-view error.
      return new FragmentGameRandingBinding((LinearLayout) rootView, coordinator, bannerBinding,
          pager, stateView, refreshLayout, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
